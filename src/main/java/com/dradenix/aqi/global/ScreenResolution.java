package com.dradenix.aqi.global;

/**
 * 屏幕分辨率意思
 */
public enum ScreenResolution {
	/** The Constant SR_240_320. */
	SR_240_320, // 0
	/** The Constant SR_320_480. */
	SR_320_480, // 1
	/** The Constant SR_480_800. */
	SR_480_800, // 2
	/** The Constant SR_480_854. */
	SR_480_854, // 3
	/** The Constant SR_360_640. */
	SR_360_640, // 4
	/** The Constant SR_240_400. */
	SR_240_400, // 5
	/** The Constant SR_OTHER. */
	SR_OTHER, // 6
	/** The Constant SR_640_960. */
	SR_640_960, // 7
	/** The Constant SR_540_960. */
	SR_540_960, // 8
	/** The Constant SR_800_1280. */
	SR_800_1280, // 9
	/** The Constant SR_720_1280. */
	SR_720_1280, // 10
	/** The Constant SR_720_1184. */
	SR_720_1184, // 11
	/** The Constant SR_600_1024. */
	SR_600_1024,// 12
}
