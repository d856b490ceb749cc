package com.dradenix.aqi.model;

/**
 * Air Quality Level enums
 */
public enum AqiLevel {
	/**
	 * AqiData stores ordinal(), so NA is 0. Reordering these constants changes what stored levels
	 * mean.
	 */
	ELevelNA,
	ELevelExcellent,
	ELevelGood,
	ELevelTiny,
	ELevelLight,
	ELevelMiddle,
	ELevelMiddleHeavy,
	ELevelHeavy
}
