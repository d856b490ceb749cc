/*
 * Attribute helpers: isNotEmpty rejects null and "", and toFloat parses decimals as float and
 * other text as int.
 */
package com.dradenix.aqi.parser;

public final class XmlValues {

	public static boolean isNotEmpty(String source) {
		return !(source == null || source.length() <= 0);
	}
	
	public static float toFloat(String value) {
		if(value.indexOf(".") != -1){
			// is float
			return Float.parseFloat(value);
		}
		else
			// is int
			return Integer.parseInt(value);
	}
}
