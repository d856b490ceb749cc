/*
 * Holds one chart point's bottom start position, its final target position, and whether its rise
 * has finished.
 */
package com.dradenix.aqi.trend;

import android.graphics.Point;

final class TrendPoint {

    private TrendChart owner;
    public boolean reached;
    public Point basePoint, targetPoint;

    public TrendPoint(TrendChart owner, Point basePoint, Point targetPoint) {
        this.owner = owner;
        this.reached = false;
        this.basePoint = basePoint;
        this.targetPoint = targetPoint;
    }
}
