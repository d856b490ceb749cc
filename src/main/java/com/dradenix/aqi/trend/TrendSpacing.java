/*
 * Computes left padding as (width / 6) / 2 + 10 in integer steps; for example, 60 gives 15.
 */
package com.dradenix.aqi.trend;

/**
 * 描述：趋势图的间隔计算。 
 */
public final class TrendSpacing {

    /**
     * 根据宽度计算左侧填充。
     * @param unitWidth     单元格的宽
     */
    public static int computePadding( int unitWidth ) {
        int pillarWidth = unitWidth / 6;
        return pillarWidth / 2 + 10;
    }
}
