/*
 * Names the two chart drawing modes: scrolling and animated.
 */
package com.dradenix.aqi.trend;

public enum DrawMode {
    /** 滚动模式 */
    EDrawScroll,
    /** 动画模式 */
    EDrawAnim
};
