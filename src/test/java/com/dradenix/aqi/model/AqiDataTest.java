/*
 * Unit tests for AqiData that need no Android runtime: the level each AQI value falls into, and
 * the publish text derived from a publish time, judged against today in a fixed time zone.
 */
package com.dradenix.aqi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class AqiDataTest {

	@Test
	public void aqiFallsIntoItsLevelBand() {
		// Pairs of AQI and expected level: 0 to 50 gives 1, each further 50 up to 300 gives the
		// next level, 301 and above give 7, and a negative value gives 0.
		int[][] bands = { { -1, 0 }, { 0, 1 }, { 50, 1 }, { 51, 2 }, { 100, 2 }, { 101, 3 }, { 150, 3 }, { 151, 4 },
				{ 200, 4 }, { 201, 5 }, { 250, 5 }, { 251, 6 }, { 300, 6 }, { 301, 7 }, { 527, 7 } };
		AqiData data = new AqiData();
		for (int[] band : bands) {
			data.setAqi(band[0]);
			assertEquals("aqi " + band[0], AqiLevel.values()[band[1]].ordinal(), data.getLevel());
		}
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.add(Calendar.DAY_OF_MONTH, -days);
		// The time is always 08:30 on that day, so a same-day entry reads "08:30发布".
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 08:30";
	}

	@Test
	public void publishTextSaysHowOldTheDataIs() {
		TimeZone zone = TimeZone.getDefault();
		// Day boundaries depend on the zone, so the zone is fixed here and the old default is put
		// back afterwards.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			publishText(new AqiData());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static void publishText(AqiData data) {
		data.setPublishInfo(daysAgo(0));
		assertTrue(data.isToday());
		assertEquals("08:30发布", data.getPublishText());
		data.setPublishInfo(daysAgo(1));
		assertFalse(data.isToday());
		assertEquals("昨天发布", data.getPublishText());
		data.setPublishInfo(daysAgo(2));
		assertEquals("前天发布", data.getPublishText());
		data.setPublishInfo(daysAgo(5));
		assertEquals("5天前发布", data.getPublishText());
		data.setPublishInfo(daysAgo(-2)); // a clock behind the server's: whole days ahead
		assertEquals("-2天前发布", data.getPublishText());
		// A date with no time gives an empty text.
		data.setPublishInfo("2013-01-12");
		assertEquals("", data.getPublishText());
	}
}
