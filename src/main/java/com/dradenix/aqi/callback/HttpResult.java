/*
 * Two outcomes of a request, which result callbacks report together with a status code.
 */
package com.dradenix.aqi.callback;

public enum HttpResult {
	EHttpSucceed, 
	EHttpFaild
}
