/*
 * Streams a cached XML document through Android's pull parser and copies attributes from each
 * start tag into an AqiData. It dispatches on the tag name alone, so tags are recognised at any
 * nesting depth. aqi carries publish time, rank and error, and today carries the AQI and pollutant
 * readings. hour and day carry comma-separated level series. history and ranks clear the lists
 * that later tags fill, and city tags add rank entries.
 */
package com.dradenix.aqi.parser;

import android.util.Xml;

import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.AqiData;
import com.dradenix.aqi.model.CityRankList;
import com.dradenix.aqi.model.FileCache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses air quality index XML data 
 */
public final class AqiXmlParser {
	
	/** xml format defs */
	private final String aqiTag	= "aqi";
	private final String historyTag	= "history";
	private final String dayTag = "day";
	private final String hourTag = "hour";
	private final String todayTag = "today";
	private final String cityTag = "city";
	private final String ranksTag = "ranks";
	private final String rankTag = "rank";
	
	private final String lupdAttr = "lupd";
	private final String lvAttr	= "lv";
	private final String dtAttr	= "dt";
	private final String pmtwoAttr = "pmtwo";
	private final String pmtenAttr = "pmten";
	private final String soAttr	= "so";
	private final String noAttr	= "no";
	private final String walertAttr = "walert";
	private final String nameAttr = "name";
	private final String errorAttr = "error";
	
	/**
	 * Reads the cache file of Gl's current city, not target's own cacheId, and closes it. A missing
	 * file throws FileNotFoundException. XML and IO errors are only printed and end parsing,
	 * leaving target with whatever was read so far.
	 */
	public static void parse(AqiData target) throws FileNotFoundException, ParseException {
        InputStream stream = FileCache.openCache(Gl.getCurrentCity().getCacheId());
		try {
			XmlPullParser aqiParser = Xml.newPullParser();
			// Decoding is fixed to UTF-8.
			aqiParser.setInput(stream, "utf-8");
			int eventType = aqiParser.getEventType();
			// Only START_TAG events do any work; text, end tags and other events just advance
			// through next() at the bottom of the loop.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG ) {
					if (aqiParser.getName().equals("aqi")){
						String value = aqiParser.getAttributeValue(null, "lupd");
									// Absent or empty attributes are skipped, so the matching
									// fields keep their earlier values.
									if(XmlValues.isNotEmpty(value))
										target.setPublishInfo(value);
						value = aqiParser.getAttributeValue(null, "rank");
									if(XmlValues.isNotEmpty(value))
										target.setRank(value);
						value = aqiParser.getAttributeValue(null, "error");
									if(XmlValues.isNotEmpty(value))
										target.setError(value);
					}
					else if(aqiParser.getName().equals("history")){
						// Clearing here makes the hour and day tags replace earlier levels instead of
						// appending to them.
						target.getLastDayValues().clear();
						target.getLastMonthValues().clear();
					}
					else if(aqiParser.getName().equals("day")){
						String value = aqiParser.getAttributeValue(null, "lv");
						// Example: lv "620,80" adds 500 and then 80 to the month list. A
						// non-numeric token throws NumberFormatException, which is unchecked and
						// leaves parse() once the stream is closed.
						StringTokenizer tokens = new StringTokenizer(value, ",");
						while(tokens.hasMoreTokens()){
							int level = Integer.parseInt(tokens.nextToken());
							if(level > 500){ // cap at 500
								level = 500;
							}
							target.addMonthLevel(level);
						}
					}
					else if(aqiParser.getName().equals("hour")){
						String value = aqiParser.getAttributeValue(null, "lv");
										// Hour levels are added before dt is read, so they remain
										// even when the date fails to parse.
										AqiXmlParser.parseHourLevels(target, value);
						// A dt not in yyyy-MM-dd HH:mm form makes ParseException leave parse().
						value = aqiParser.getAttributeValue(null, "dt");
									if(XmlValues.isNotEmpty(value))
										target.setUpdateDate(value);
					}
					else if(aqiParser.getName().equals("today")){
						String value = aqiParser.getAttributeValue(null, "lv");
									if(XmlValues.isNotEmpty(value))
										target.setAqi((int) XmlValues.toFloat(value));
						value = aqiParser.getAttributeValue(null, "pmtwo");
									// Readings are multiplied by 1000 and truncated, so "0.25"
									// gives 250; pmten, so and no are scaled the same way.
									if(XmlValues.isNotEmpty(value))
										target.setPm25((int) (XmlValues.toFloat(value) * 1000));
						value = aqiParser.getAttributeValue(null, "pmten");
									if(XmlValues.isNotEmpty(value))
										target.setPm10((int) (XmlValues.toFloat(value) * 1000));
						value = aqiParser.getAttributeValue(null, "so");
									if(XmlValues.isNotEmpty(value))
										target.setSo2((int) (XmlValues.toFloat(value) * 1000));
						value = aqiParser.getAttributeValue(null, "no");
									if(XmlValues.isNotEmpty(value))
										target.setNo2((int) (XmlValues.toFloat(value) * 1000));
						value = aqiParser.getAttributeValue(null, "walert");
									if(XmlValues.isNotEmpty(value))
										target.setWarning(value);
					}
					else if(aqiParser.getName().equals("ranks")){
						// Emptying the rank list here makes the city tags that follow replace any
						// earlier ranking.
						target.getRankList().clear();
					}
					else if(aqiParser.getName().equals("city")){
						CityRankList cities = target.getRankList();
						String name = aqiParser.getAttributeValue(null, "name");
						String level = aqiParser.getAttributeValue(null, "lv");
						// only if to-be-attached value is not empty
						if(XmlValues.isNotEmpty(name) && XmlValues.isNotEmpty(level))
							cities.addCity(name, level);
					}
				}

				eventType = aqiParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including a ParseException or an unchecked exception; a failure
			// to close is ignored.
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Splits on commas and caps each level at 500 into the day list, e.g. "30,700" adds 30 and
	 * 500.
	 */
	private static void parseHourLevels(AqiData target, String data){
		StringTokenizer tokens = new StringTokenizer(data, ",");
		while(tokens.hasMoreTokens()){
			int level = Integer.parseInt(tokens.nextToken());
			if(level > 500){ // cap at 500
				level = 500;
			}
			target.addDayLevel(level);
		}
	}
}
