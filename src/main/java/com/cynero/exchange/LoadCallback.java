package com.cynero.exchange;

import java.util.List;

/**
 * Called on the thread that created the loader. In this package status 0 always comes with null
 * data.
 */
public abstract interface LoadCallback {
	
	/**
	 * The callback when loading data
	 * @param status 1 if ads were loaded, 0 otherwise.
	 * @param data the data should be a List<Promoter>
	 */
	public abstract void onResult(int status, List data);
}
