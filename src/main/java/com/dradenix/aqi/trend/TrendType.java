/*
 * Names the two trend chart styles: columns or line.
 */
package com.dradenix.aqi.trend;

public enum TrendType {
    /** 柱状图 */
    ETrendPillar,
    /** 折线图 */
    ETrendLine
};
