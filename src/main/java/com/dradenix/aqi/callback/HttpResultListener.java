package com.dradenix.aqi.callback;

/**
 * Callback for a finished request with its status code, result, state and payload.
 */
public interface HttpResultListener {
	void onResult(int statusCode, HttpResult httpResult,	RequestState requestState, Object object);
}
