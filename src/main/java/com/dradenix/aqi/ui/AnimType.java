package com.dradenix.aqi.ui;

/**
 * <p>Activity切换动画类型</p>
 */
public enum AnimType {
    /**
     * <p>切换效果--上下切入，上下切出</p>
     */
    EAnimTopInAndOut,
    /**
     * <p>切换效果--闪现缩放</p>
     */
    EAnimScale
}
