package com.dradenix.aqi.model;

/**
 * City status
 * This status variable is set while processing, to indicate whether the 
 * data is ready
 */
public enum CityStatus {
	/**
	 * Initial state. isStatusSet() is false only here, and isReady() is true only for ECityReady.
	 */
	ECityNoSet,
	ECityNoData,
	ECityReady
}
