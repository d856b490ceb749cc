package com.dradenix.aqi.global;

import com.dradenix.aqi.model.AqiLevel;

/**
 * The Class LevelDefaults.
 */
public final class LevelDefaults {

	/** The default level. */
	public static final int defaultLevel = AqiLevel.ELevelNA.ordinal();
}
