package com.dradenix.aqi.settings;

import com.dradenix.aqi.callback.RequestState;

/**
 * Maps each RequestState ordinal to a switch case number; states not listed here map to 0.
 */
final class StateSwitchMap {
	static final int[] map;

	static {
		map = new int[RequestState.values().length];
		map[RequestState.EStateCheckNewVersion.ordinal()] = 1;
		map[RequestState.EStateSendSuggetion.ordinal()] = 2;
	}
}
