package com.dradenix.aqi.callback;

/**
 * Callback for a finished request with its ID, result, state and payload.
 */
public interface HttpResultListener {
	void onResult(int requestID, HttpResult httpResult,	RequestState requestState, Object object);
}
