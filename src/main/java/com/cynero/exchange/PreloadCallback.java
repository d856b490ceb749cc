/*
 * On a cache hit, delivers the cached ads and starts a live load with no callback just to refresh
 * the cache; on a miss, the live result goes to the original callback.
 */
package com.cynero.exchange;

import java.util.List;

// Callback used by AdRequest when preloading is on.
final class PreloadCallback implements LoadCallback {

	private LoadCallback callback;
	private AdRequest request;

	PreloadCallback(AdRequest request, LoadCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void onResult(int resultCode, List ads) {
		if (resultCode == 1) {
			callback.onResult(resultCode, ads);
			new AdLoader(this.request, null, 0).start();
		} else {
			new AdLoader(this.request, callback, 0)
					.start();
		}

	}

}
