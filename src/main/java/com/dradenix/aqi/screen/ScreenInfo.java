/*
 * Copies the display metrics of the resources reached through Gl.getContext() into fields; width
 * and height stay 0 until loadDisplayMetrics runs, and later changes are seen only after calling
 * it again.
 */
package com.dradenix.aqi.screen;

import android.util.DisplayMetrics;

import com.dradenix.aqi.global.Gl;

public final class ScreenInfo {
    public int width = 0;
    public int height = 0;
    private float density = 0.0f;
    private int densityDpi = 0;

    /**
     * 获取并缓存{@link DisplayMetrics}参数
     */
    public final void loadDisplayMetrics() {
        final DisplayMetrics displayMetrics = Gl.getContext().getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        density = displayMetrics.density;
        densityDpi = displayMetrics.densityDpi;
    }
}
