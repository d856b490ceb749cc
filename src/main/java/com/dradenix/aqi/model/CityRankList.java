/*
 * Keeps one AqiData's rank entries in insertion order; addCity wraps a name and level in a new
 * entry, and getCities returns the live list.
 */
package com.dradenix.aqi.model;

import java.util.ArrayList;

/**
 * City rank list
 * maintains a list of rank entries
 * 
 */
public final class CityRankList {

    private ArrayList cities = new ArrayList();	
	
	public CityRankList() {
		
	}
	
	public final void clear() {
		cities.clear();
	}
	
	public final void addCity(String name, String level) {
		CityRankEntry city = new CityRankEntry(this);
				city.setName(name);
				city.setLevel(level);
		cities.add(city);
	}
	
	public final ArrayList getCities() {
		return cities;
	}
}
