/*
 * Selects the easing curve that InterpolatedAnimation.configure creates for its progress.
 */
package com.dradenix.aqi.ui;

public enum InterpolatorType {
    ETypeNone,
    /**
     * <p>减速插值</p>
     */
    ETypeDecelerate,
    /**
     * <p>超越最大值插值</p>
     */
    ETypeOvershoot
}
