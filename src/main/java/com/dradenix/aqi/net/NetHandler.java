/*
 * Runs on the network thread's looper and turns each queued message into HTTP work. arg1 carries a
 * RequestState ordinal, which selects the state set on the shared HttpTask and the URL it
 * requests.
 */
package com.dradenix.aqi.net;

import android.os.Handler;
import android.os.Message;

import com.dradenix.aqi.callback.RequestState;

final class NetHandler extends Handler
{
	private NetworkThread networkThread;

	NetHandler(NetworkThread networkThread)
	{
		this.networkThread = networkThread;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// arg1 must be an ordinal written by NetworkManager; an out-of-range value throws.
		RequestState state = RequestState.values()[msg.arg1];
		String url;
		switch (state)
		{
		case  EStateRegister:
			this.networkThread.httpTask.setState(RequestState.EStateRegister);
			url = UrlBuilder.getRegisterUserUrl();
			this.networkThread.httpTask.performRequest(url);
			break;
		case EStateUpdateIndex:
			// Delegated so the thread can fetch the key first when needed.
			this.networkThread.requestIndex();
			break;
		case EStateCheckNewVersion:
			this.networkThread.httpTask.setState(RequestState.EStateCheckNewVersion);
			url = UrlBuilder.getCheckUpdateUrl();
			this.networkThread.httpTask.performRequest(url);
			break;
		case  EStateSendSuggetion:
			this.networkThread.httpTask.setState(RequestState.EStateSendSuggetion);
			// obj carries the suggestion text.
			url = UrlBuilder.getSuggestionUrl(msg.obj.toString());
			this.networkThread.httpTask.performRequest(url);
			break;
		default:
			break;
		}
	}
}
