/*
 * Gives the app a one-request-at-a-time front end to networking. The constructor starts a
 * NetworkThread and waits until that thread publishes netHandler. Request methods then post
 * messages to it, and results return through resultHandler on the constructing thread to the
 * listener. isWorking is cleared when a result is handled or on cancelUpdate.
 */
package com.dradenix.aqi.net;

import android.os.Handler;
import android.os.Message;

import com.dradenix.aqi.callback.HttpResultListener;
import com.dradenix.aqi.callback.RequestState;
import com.dradenix.aqi.global.Gl;

/** 用于网络访问 */
public final class NetworkManager {

	/**
	 * 返回结果监听器
	 */
	HttpResultListener listener;
	/** 正在工作 */
	boolean isWorking = false;
	/**
	 * 网络handler
	 */
	volatile Handler netHandler;
	/**
	 * 结果handler
	 */
	Handler resultHandler = new ResultHandler(this);

    /** Network Thread. */
    private NetworkThread networkThread = null;

    /**
     * resultHandler is created during field initialisation on the constructing thread, so that
     * thread must have a Looper, and it receives every result.
     */
    public NetworkManager()
    {
      this.networkThread = new NetworkThread(this);
      this.networkThread.start();
      // startUpdate() may follow at once (the service does): wait for the thread's handler.
      while (this.netHandler == null) Thread.yield();
     
    }

	/* 请求认证 */
	public final void startUpdate() {
		// Calls made while a request is in flight are silently ignored.
		if ((!this.isWorking) && (this.netHandler != null)) {
			this.isWorking = true;

			Message message = this.netHandler.obtainMessage();

			String registerCode = Gl.getRegisterCode();
            // A stored register code skips registration; with none, the thread registers first and
            // then chains the index request itself.
            if (registerCode.length() > 0) {
                setRequestState(message, RequestState.EStateUpdateIndex);
            } else
            {
            	setRequestState(message, RequestState.EStateRegister);
            }
            
			this.netHandler.sendMessage(message);
		}
	}

	private static void setRequestState(Message message, RequestState state) {
		message.arg1 = state.ordinal();
	}

	/** 设置监听器 */
	public final void setListener(HttpResultListener listener) {
		this.listener = listener;
	}

	/** 建议反馈 */
	public final void sendSuggestion(String content) {
		if ((!this.isWorking) && (this.netHandler != null)) {
			this.isWorking = true;

			Message message = this.netHandler.obtainMessage();// 获取Handler的Message
			message.arg1 = RequestState.EStateSendSuggetion.ordinal();
			message.obj = content;

			this.netHandler.sendMessage(message);
		}
	}

	/** 检查更新 */
	public final void checkNewVersion() {
		if ((!this.isWorking) && (this.netHandler != null)) {
			this.isWorking = true;

			Message message = this.netHandler.obtainMessage();
			message.arg1 = RequestState.EStateCheckNewVersion.ordinal();

			this.netHandler.sendMessage(message);
		}
	}

	/** 重置 */
	public final void cancelUpdate() {
		// Clears the guard so a new request can start; messages already queued still run.
		this.isWorking = false;
		if (this.networkThread != null){
			this.networkThread.stopTask();
		}

	}

	/**结束handler消息循环 */
	public final void quit() {
		if (this.netHandler != null){
			// Quitting the looper ends the network thread, and messages still queued are not
			// processed.
			this.netHandler.getLooper().quit();
			this.networkThread.stopTask();
		}

	}
}
