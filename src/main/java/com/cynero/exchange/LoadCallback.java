package com.cynero.exchange;

import java.util.List;

/**
 * Called on the thread that created the loader. In this package status 0 always comes with null
 * data.
 */
public interface LoadCallback {
	
	/**
	 * The callback when loading data
	 * @param status 1 if ads were loaded, 0 otherwise.
	 * @param data the data should be a List<Promoter>
	 */
	public void onResult(int status, List data);
}
