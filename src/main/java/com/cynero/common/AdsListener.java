package com.cynero.common;

import java.util.List;

public interface AdsListener {

	/**
	 * The ads an icon was loaded for; null when none were loaded.
	 */
	public void onAdsLoaded(List ads);
}
