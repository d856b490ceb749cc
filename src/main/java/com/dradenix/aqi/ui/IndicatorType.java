/*
 * Keys the indicator bitmaps that BitmapLoader.loadIndicatorBitmap decodes and scales.
 */
package com.dradenix.aqi.ui;

public enum IndicatorType {
    /** 圆点指示器 */
    EDot
}
