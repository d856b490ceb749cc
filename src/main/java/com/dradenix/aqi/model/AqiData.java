/*
 * Holds the air-quality state for one city: pollutant readings, the AQI and the level derived from
 * it, publish-time text, day and month level series, a rank list and an error flag. AqiXmlParser
 * fills it through the setters and add methods, and readers use the getters. The lists are
 * returned live, so callers and the parser share them. reset() removes the city's cache file and
 * then returns every field to its empty state.
 */
package com.dradenix.aqi.model;

import com.dradenix.aqi.global.LevelDefaults;
import com.dradenix.aqi.ui.DateDiffUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AqiData {

	/** data status */
	private CityStatus status = CityStatus.ECityNoSet; 
	
	/**
	 * Names the cache file "<cacheId>.xml" that reset() deletes; it is 0 after reset.
	 */
	private int cacheId = 0;
	
	/** basic info */
	private String cityName	= "暂无城市";
	private String rank = "--";
	private String note	= "";
	private String rawUpdateTime;
	private String publishText; // text to be displayed
	private String publishTimeText;
	private Date updateTime = null; // string format: 2010-01-01 12:44
	/**
	 * 999999 is the value before any setter runs and after reset(); the four pollutant fields
	 * below use the same value.
	 */
	private int aqi	= 999999; 
	private int level = LevelDefaults.defaultLevel;
	private int pm25 = 999999;
	private int pm10 = 999999;
	private int so2	= 999999;
	private int no2	= 999999;
	private String dateString;
	private String warning;
	
	private CityRankList cities = new CityRankList();
	
	/** error processing */
	private boolean hasError = false;
	private String error = "";
	
	/**
	 * Lists of Integer levels, already capped at 500 by the parser; the getters hand out these
	 * same objects, not copies.
	 */
	private ArrayList dayLevels	= new ArrayList(); // day level data
	private ArrayList monthLevels = new ArrayList();// month level data
	
	/**
	 * Stays true until setPublishInfo sees a publish date one or more days back.
	 */
	private boolean isToday = true; // if data is of today's data
	
	/** strings defs */
	private final String unset = "-1";
	
	public AqiData() {
    }
	
	public final void setCacheId(int cacheID) {
		cacheId = cacheID;
	}
	
	public final void setStatus(CityStatus newStatus) {
		status = newStatus;
	}
	
	public final void setCityName(String name) {
		cityName = name;
	}
	
	public final boolean isToday() {
		return isToday;
	}
	
	public final Date getUpdateDate() {
		return updateTime;
	}

	public final void setRank(String data) {
		// A rank of "-1" is ignored, so the previous rank stays ("--" after reset).
		if (!data.equals(unset))
			rank = data;
    }
	
	/**
	 * set pm2.5
	 * @param data value in micro gram
	 */
	public final void setPm25(int data) {
		pm25 = data;
    }
	
	public final void reset() {
		// delete cache
		FileCache.delete(cacheId);
		
		// reset data
		status = CityStatus.ECityNoSet;
		// cacheId is cleared only after FileCache.delete has used it; doing this first would
		// delete "0.xml" instead of this city's file.
		cacheId = 0;
		rank = "--";
		cityName = "暂无城市";
		aqi	= 999999;
		level = LevelDefaults.defaultLevel;
		rawUpdateTime = "";
    	publishText = "";
		publishTimeText = "";
		note = "";
		isToday = true;
		updateTime = null;
		dateString = "";
		pm25 = 999999;
		pm10 = 999999;
		so2	= 999999;
		no2	= 999999;
		warning = "";
		
		// reset error
		hasError = false;
		error = "";
		// The three lists are emptied in place rather than replaced, so references handed out
		// earlier see the empty lists.
		cities.clear();
		dayLevels.clear();
		monthLevels.clear();
    }
	
	public final void setPm10(int data) {
		pm10 = data;
    }
	
	/**
	 * 设置发布时间
	 * 字符串格式为: 2011-12-16 21:00
	 * @param data
	 */
	public final void setPublishInfo(String data) {
		rawUpdateTime = data;

		// Without a space there is no time part: publishText becomes empty, while isToday and
		// publishTimeText keep their values.
		int pos = rawUpdateTime.indexOf(" ");
		if(pos != -1) {
			int days = DateDiffUtil.daysBetween(rawUpdateTime);
			// Example: "2011-12-16 21:00" on the same day gives publishText "21:00发布" and
			// publishTimeText "21:00". One day back gives "昨天发布" and two days back "前天发布". Any
			// other count N gives "N天前发布" in both fields.
			switch (days) {
			case 0: // today
				isToday = true;
				publishText = rawUpdateTime.substring(pos + 1) + "发布";
				publishTimeText = rawUpdateTime.substring(++pos);
				break;
			case 1: // one days ago
				isToday = false;
				publishText = "昨天发布";
				publishTimeText = publishText;
				break;
			case 2: // two days ago
				isToday = false;
				publishText = "前天发布";
				publishTimeText = publishText;
				break;
			default:
				isToday = false;
				publishText = days + "天前发布";
				publishTimeText = publishText;
				break;
			}
		}else
			publishText = "";
    }
	
	public final int getCacheId() {
		return cacheId;
	}

	public final void setSo2(int data) {
		so2 = data;
    }
	
	public final void setUpdateDate(String data) throws ParseException {
		dateString = data;
		// dateString is stored before parsing, so a ParseException leaves the new text in
		// dateString while updateTime keeps its old value.
		updateTime	= new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateString);
    }
	
	public final String getCityName() {
		return cityName;
    }

	public final void setNo2(int data) {
		no2 = data;
    }
	
	/**
	 * warning message, should something happened
	 * @param data
	 */
	public final void setWarning(String data) {
		warning = data;
    }
	
	public final String getRank() {
		return rank;
	}

	public final void setError(String data) {
		// hasError stays true until reset(); later calls only replace the message.
		hasError = true;
		error = data;
    }
	
	/**
	 * add new day level to data
	 * @param level
	 */
	public final void addDayLevel(int level) {
		dayLevels.add(level);
	}
	
	public final String getPublishText() {
		return publishText;
	}

	public final String getPublishTimeText() {
		return publishTimeText;
	}
	
	/**
	 * add new month level to data
	 * @param level
	 */
	public final void addMonthLevel(int level) {
		monthLevels.add(level);
	}
	
	public final int getPm25() {
		return pm25;
	}
	
	/**
	 * set air quality index
	 * @param data
	 */
	public final void setAqi(int data) {
	    aqi = data;
	    // Example: aqi 120 falls in 101..150 and gives ELevelTiny.ordinal(), which is 3. Negative
	    // values and values above 999999 give ELevelNA, which is 0.
	    if (aqi >= 0 && aqi <= 50)
	        level = AqiLevel.ELevelExcellent.ordinal();
	    else if (aqi >= 51 && aqi <= 100)
	        level = AqiLevel.ELevelGood.ordinal();
	    else if (aqi >= 101 && aqi <= 150)
	        level = AqiLevel.ELevelTiny.ordinal();
	    else if (aqi >= 151 && aqi <= 200)
	        level = AqiLevel.ELevelLight.ordinal();
	    else if (aqi >= 201 && aqi <= 250)
	        level = AqiLevel.ELevelMiddle.ordinal();
	    else if (aqi >= 251 && aqi <= 300)
	        level = AqiLevel.ELevelMiddleHeavy.ordinal();
	    else if (aqi > 300 && aqi <= 999999)
	        level = AqiLevel.ELevelHeavy.ordinal();
	    else
	    	level = AqiLevel.ELevelNA.ordinal();
    }
	
	public final int getPm10() {
		return pm10;
	}
	
	public final int getSo2() {
		return so2;
	}

	/**
	 * get nitrogen dioxide
	 * @return nitrogen dioxide value (micro gram)
	 */
	public final int getNo2() {
		return no2;
	}
	
	public final ArrayList getLastDayValues() {
		return dayLevels;
	}
	
	public final ArrayList getLastMonthValues() {
		return monthLevels;
	}
	
	public final int getAqi() {
		return aqi;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final String getWarning() {
		return warning;
	}
	
	public final CityStatus getStatus() {
		return status;
	}

	/**
	 * Only ECityReady counts; a status of ECityNoData is set but not ready.
	 */
	public final boolean isReady() {
		return (status == CityStatus.ECityReady);
	}
	
	public final boolean isStatusSet() {
		return (status != CityStatus.ECityNoSet);
	}
	
	/** If error occurred during data processing */
	public final boolean hasError() {
		return hasError;
	}
	
	public final String getError() {
		return error;
	}

	public final CityRankList getRankList() {
		return cities;
	}

}
