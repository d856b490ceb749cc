/*
 * A TimerTask that posts an empty Message to its ViewRefresher's handler on each tick, so the
 * redraw happens on the handler's thread, not the Timer thread.
 */
package com.dradenix.aqi.ui;

import android.os.Message;

import java.util.TimerTask;

/**
 * <p>通用{@link android.view.View}刷新任务</p>
 */
final class RefreshTask extends TimerTask {
    private ViewRefresher refresher;

    /**
     * <p>默认创建方法</p>
     * @param refresher 刷新器对象
     */
    RefreshTask(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    /**
     * <p>计时器达到后执行,发送消息到刷新器的Handler</p>
     */
    @Override
    public final void run() {

        final Message message = new Message();
        refresher.handler.sendMessage(message);
    }
}
