/*
 * Callback with no arguments, which the background switcher calls once each cross-fade finishes.
 */
package com.dradenix.aqi.callback;

public interface UpdateCallback {
	void onUpdated();
}
