/*
 * Owns the looper on which every request runs, plus the HttpTask that performs it, and acts as
 * that task's callback. Results arrive synchronously on this thread. Registration and key fetches
 * chain straight into the index request, while final successes (what 1) and failures (what 4) are
 * posted to the manager's resultHandler.
 */
package com.dradenix.aqi.net;

import android.os.Looper;
import android.os.Message;

import com.dradenix.aqi.callback.HttpResult;
import com.dradenix.aqi.callback.HttpResultHandler;
import com.dradenix.aqi.callback.RequestState;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.ui.IoUtils;

/** 网络线程 */
final class NetworkThread extends Thread implements HttpResultHandler
{

  /** http. */
	HttpTask httpTask = new HttpTask();
	private NetworkManager manager;

	public NetworkThread(NetworkManager manager)
	{
		this.manager = manager;

		httpTask.setCallback(this);
	}

	/** 请求索引文件，没有cdn密钥时先请求cdn密钥 */
	final void requestIndex()
	{
		// In debug mode the city-data URL is requested unsigned, with no key step.
		if (Gl.isDebugMode())
		{

			this.httpTask.setState(RequestState.EStateUpdateIndex);
			String cityDataUrl = UrlBuilder.getCityDataUrl();
			this.httpTask.performRequest(cityDataUrl);
		} else {
			// With no stored key, the key request runs first; its success handler calls back into
			// this method, which then finds the key and requests the signed index.
			if ((Gl.getCdnSecret() == null) || (Gl.getCdnSecret().equals("")))
			{
				httpTask.setState(RequestState.EStateGetHotLinkProtection);
				String cdnSecretUrl = UrlBuilder.getCdnSecretUrl();
				httpTask.performRequest(cdnSecretUrl);
			} else {
				this.httpTask.setState(RequestState.EStateUpdateIndex);
				// The current city's cache id feeds both the data path and the query signed into
				// the URL.
				String aqiDataUrl = UrlBuilder.getAqiDataUrl(Gl.getCurrentCity().getCacheId());
				String query = UrlBuilder.getCommonQuery(Gl.getCurrentCity().getCacheId());
				String signedUrl = UrlBuilder.getSignedUrl(aqiDataUrl, query);
				this.httpTask.performRequest(signedUrl);
			}
		}
	}

	/** 停止任务 */
	public final void stopTask() {
		if (this.httpTask != null)
			this.httpTask.cancel();
	}

	/**
	 * 接口返回
	 */
	@Override
	public final void onResult(int errCode, HttpResult result, RequestState state, Object content) {

		if (result == HttpResult.EHttpSucceed) {
			switch (state) {
			case EStateRegister: {
				String code = (String) content;
				Gl.setRegisterCode(code);

				// The chained request runs inside this callback, nested within the outer
				// performRequest call.
				requestIndex();
				break;
			}
			case EStateUpdateIndex:
			case EStateSendSuggetion:
			case EStateCheckNewVersion:{
				Message successMessage = this.manager.resultHandler.obtainMessage();
				successMessage.what = 1;
				successMessage.arg1 = state.ordinal();
				// arg2 is left unset, and obtained messages start cleared, so the listener gets 0
				// as the status for successes.
				successMessage.obj = content;

				this.manager.resultHandler.sendMessage(successMessage);
				break;
			}
			// 保存cdn密钥后再请求索引文件
			case EStateGetHotLinkProtection: {
				// The key is stored in hex form.
				String secret = IoUtils.toHex((String) content);
				Gl.setCdnSecret(secret);

				requestIndex();
				break;
			}
			default:
				break;
			}
		} else {// 失败
			switch (state) {
			case EStateRegister:
			case EStateSendSuggetion:
			case EStateCheckNewVersion:
			case EStateUpdateIndex:
				
			// Every failing state falls through to this block, with the HTTP status, or 0, in
			// arg2.
			case  EStateGetHotLinkProtection:{
				Message failMessage = this.manager.resultHandler.obtainMessage();
				failMessage.what = 4;
				failMessage.arg1 = state.ordinal();
				failMessage.arg2 = errCode;

				this.manager.resultHandler.sendMessage(failMessage);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * run方法
	 */
	@Override
	public final void run() {
		Looper.prepare();

		setName("NetworkThread");

		if (this.manager.netHandler == null) {
			// Created after Looper.prepare on this thread, so the handler is bound to this
			// thread's looper; publishing it ends the constructor's wait.
			this.manager.netHandler = new NetHandler(this);
		}

		Looper.loop();
	}
}
