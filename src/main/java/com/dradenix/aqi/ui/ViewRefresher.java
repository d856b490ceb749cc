/*
 * Drives periodic redraws of one View. start replaces any running Timer with one that fires a
 * RefreshTask every 30 ms. Each task messages the ViewHandler, which invalidates the view, and
 * stop cancels the Timer.
 */
package com.dradenix.aqi.ui;

import android.view.View;

import java.util.Timer;

/**
 * <p>{@link View}的刷新管理器</p>
 */
public final class ViewRefresher {
    private final int period = 30;
    /**
     * Never assigned, so it stays 0 and the first refresh fires at once.
     */
    private long startDelay;

    /**
     * 刷新视图的{@link android.os.Handler}
     */
    ViewHandler handler = null;
    View view = null;
    private Timer timer;

    /**
     * <p>默认构造方法</p>
     * @param view 要刷新的视图
     */
    public ViewRefresher(View view) {
        this.view = view;
        // The handler binds to the Looper of the constructing thread, and invalidate runs there.
        handler = new ViewHandler(this);
    }

    /**
     * <p>取消{@link Timer}</p>
     */
    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * <p>开始视图刷新</p>
     */
    public final void start() {
        // Cancelling first keeps repeated start calls from leaving two timers running.
        cancelTimer();
        final RefreshTask task = new RefreshTask(this);
        timer = new Timer();
        timer.schedule(task, startDelay, period);
    }

    /**
     * <p>停止视图刷新</p>
     */
    public final void stop() {
        cancelTimer();
    }
}
