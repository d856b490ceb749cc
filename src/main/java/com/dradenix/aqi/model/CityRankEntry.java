/*
 * Holds one ranked city's name and level as the strings read by the parser; it keeps a reference
 * to the creating list.
 */
package com.dradenix.aqi.model;

/**
 * A single city rank
 * 
 */
public final class CityRankEntry {

	private String	name;
	private String	level;
	
	@SuppressWarnings("unused")
	private CityRankList owner;
	
	public CityRankEntry(CityRankList parent) {
		owner = parent;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getLevel() {
		return level;
	}
	
	public final void setLevel(String level) {
		this.level = level;
	}
}
