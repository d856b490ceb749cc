package com.dradenix.aqi.settings;

import com.dradenix.aqi.update.UpdateState;

/**
 * Maps each UpdateState ordinal to a switch case number; states not listed here map to 0.
 */
final class StateSwitchMap {
	static final int[] map;

	static {
		map = new int[UpdateState.values().length];
		map[UpdateState.EStateCheckNewVersion.ordinal()] = 1;
		map[UpdateState.EStateSendSuggetion.ordinal()] = 2;
	}
}
