/*
 * Runs on the thread that built NetworkManager and delivers results posted by NetworkThread to the
 * manager's listener. It chooses by request state in arg1 and outcome in what (1 success, 4
 * failure). For index updates it first writes the body to the file cache.
 */
package com.dradenix.aqi.net;

import android.os.Handler;
import android.os.Message;

import com.dradenix.aqi.callback.HttpResult;
import com.dradenix.aqi.callback.RequestState;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.FileCache;

import java.io.IOException;

final class ResultHandler extends Handler
{
	/** The manager. */
	private NetworkManager manager;

	ResultHandler(NetworkManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Cleared for every message, so the listener may start the next request from its callback.
		manager.isWorking = false;
		RequestState state = RequestState.values()[msg.arg1];
		switch(state) {
		case EStateCheckNewVersion: {
			switch (msg.what) {
			case 1: {
				// listener must be set before results arrive, since it is used without a null
				// check.
				manager.listener.onResult(msg.arg2, HttpResult.EHttpSucceed, state, msg.obj);
				break;
			}
			case 4: {
				manager.listener.onResult(msg.arg2, HttpResult.EHttpFaild, state, null);
				break;
			}
			default:
				break;
			}
			break;
		}
		case EStateGetHotLinkProtection: {
			switch (msg.what) {
			case 4:
				manager.listener.onResult(msg.arg2, HttpResult.EHttpFaild, state, null);
				break;
			}
			break;
		}
		case EStateRegister: {
			switch (msg.what) {
			case 4:
				manager.listener.onResult(msg.arg2, HttpResult.EHttpFaild, state, null);
				break;
			}
			break;
		}
		case EStateUpdateIndex: {
			switch (msg.what) {
			case 1: {
				try {
					// The index text is cached under the current city's id and reported with null
					// content; a write error is reported as failure.
					FileCache.writeCache(Gl.getCurrentCity().getCacheId(), msg.obj.toString());
					manager.listener.onResult(msg.arg2, HttpResult.EHttpSucceed, state, null);
				} catch (IOException e) {
					manager.listener.onResult(msg.arg2, HttpResult.EHttpFaild, state, null);
				}
				break;
			}
			case 4:
				manager.listener.onResult(msg.arg2, HttpResult.EHttpFaild, state, null);
				break;
			default:
				break;
			}
			break;
		}
		// States without a case here, such as EStateSendSuggetion, only get the isWorking reset.
		default:
			break;
		}
	}
}
