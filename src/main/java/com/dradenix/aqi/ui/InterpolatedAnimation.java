/*
 * Computes a time-based animation progress from 0 to 1. configure sets the duration, easing and
 * start delay, and start stamps a start time shifted by the delay. Each getProgress call measures
 * wall-clock time since that stamp and may pass the linear fraction through an Android
 * interpolator. Nothing runs on its own; callers poll getProgress, for example on each redraw.
 */
package com.dradenix.aqi.ui;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

/**
 * <p>视图动画的插值效果</p>
 */
public final class InterpolatedAnimation {
    private Interpolator interpolator = null;
    private long startTime;
    private float progress;
    private long duration;
    private long startDelay;
    /**
     * Starts as ETypeNone, so configuring ETypeNone first installs no interpolator.
     */
    private InterpolatorType type = InterpolatorType.ETypeNone;

    /**
     * <p>获得当前动画的完成度</p>
     * @return {@link Float}类型，介于0.0f与1.0f之间
     */
    public final float getProgress() {
        final long elapsed = System.currentTimeMillis() - startTime;
        // Negative while the start delay has not yet passed, so progress holds at 0.
        if (elapsed < 0) {
            progress = 0f;
        } else if (elapsed >= duration) {
            progress = 1f;
        } else {
            // interpolator is null until ETypeDecelerate or ETypeOvershoot has been configured;
            // without one the progress is linear.
            progress = (float) elapsed / (float) duration;
            if (interpolator != null) {
                // OvershootInterpolator can return values above 1 mid-animation; only the end
                // state is pinned to exactly 1.
                progress = interpolator.getInterpolation(progress);
            }
        }
        return progress;
    }

    /**
     * <p>设置动画效果</p>
     * @param duration 动画持续时间
     * @param type {@link InterpolatorType}动画类型
     * @param startDelay 动画开始前的延迟
     */
    public final void configure(long duration, InterpolatorType type, long startDelay) {
        if (this.duration != duration) {
            this.duration = duration;
        }
        
        if (this.type != type) {
            this.type = type;
            switch(this.type) {
            case ETypeNone:
                break;
            case ETypeDecelerate:
                interpolator = new DecelerateInterpolator();
                break;
            case ETypeOvershoot:
                interpolator = new OvershootInterpolator();
                break;
            }
        }
        
        if (this.startDelay != startDelay){
            this.startDelay = startDelay;
        }
    }

    /**
     * <p>开始动画</p>
     */
    public final void start() {
        progress = 0f;
        // For example, a startDelay of 200 puts startTime 200 ms ahead, so getProgress returns 0
        // for the first 200 ms.
        startTime = System.currentTimeMillis() + startDelay;
    }
}
