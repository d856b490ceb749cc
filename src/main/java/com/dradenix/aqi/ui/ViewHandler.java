package com.dradenix.aqi.ui;

import android.os.Handler;
import android.os.Message;

/**
 * <p>通用{@link android.view.View}刷新{@link Handler}</p>
 */
final class ViewHandler extends Handler {
    private ViewRefresher refresher;

    /**
     * <p>构造方法</p>
     * 
     * @param refresher
     *            刷新器对象
     */
    public ViewHandler(ViewRefresher refresher) {
        // The no-argument constructor binds to the Looper of the calling thread, so construct this
        // on the UI thread.
        super();
        this.refresher = refresher;
    }

    /**
     * <p>
     * 处理消息
     * </p>
     * 
     * @param msg
     *            接收到的消息
     */
    @Override
    public final void handleMessage(Message msg) {

        super.handleMessage(msg);
        // Invalidates on the handler's thread, not on the Timer thread that sent the message.
        refresher.view.invalidate();
    }
}
