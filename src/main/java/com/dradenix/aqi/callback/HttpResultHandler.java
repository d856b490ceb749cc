/*
 * Callback that receives a request's status code, its outcome, the request kind and a payload
 * object of any type.
 */
package com.dradenix.aqi.callback;

public interface HttpResultHandler {
	void onResult(int statusCode, HttpResult result, RequestState state, Object object);
}
