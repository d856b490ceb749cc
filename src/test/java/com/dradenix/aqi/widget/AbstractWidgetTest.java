/*
 * Robolectric tests check what the 1x1 and 2x1 AQI home widgets show as the saved city goes from
 * none, to a city without a data file, to one with an empty AQI, to one with data. They also check
 * that tapping either widget opens the tab screen. setUp places one widget of each size, and
 * update sends the system's update broadcast to one provider and idles the main looper. The tests
 * update only one size yet check both, so each update must refresh both widgets. texts reads five
 * text views by built resource names, and gaugeAngle reads the rotation of the 2x1 gauge bitmap.
 */
package com.dradenix.aqi.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.container.TabSelectorActivity;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.FileCache;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AbstractWidgetTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Ids of the two placed widgets, set anew before each test.
	 */
	private ShadowAppWidgetManager widgets;
	private int small;
	private int large;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		small = widgets.createWidget(MojiAqiWidget1x1.class, R.layout.moji_aqi_widget1x1);
		large = widgets.createWidget(MojiAqiWidget2x1.class, R.layout.moji_aqi_widget2x1);
	}

	/** The system's update broadcast to a placed widget. */
	private void update(Class provider, int widget) {
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widget }));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prompt, city, AQI, level and update time the widget shows. */
	private String texts(int widget, String size) {
		StringBuilder shown = new StringBuilder();
		for (String name : new String[] { "loc_unknown_prompt1", "location_name_text", "aqi_value_text", "aqi_level_text", "update_time" }) {
			// Ids follow the pattern desktopwidget<size>_<name>, so one loop reads either size.
			int id = app.getResources().getIdentifier("desktopwidget" + size + "_" + name, "id", app.getPackageName());
			shown.append(((TextView) widgets.getViewFor(widget).findViewById(id)).getText()).append('|');
		}
		return shown.toString();
	}

	/** The angle the 2x1 widget's gauge is turned by, in degrees. */
	private double gaugeAngle() {
		ImageView gauge = (ImageView) widgets.getViewFor(large).findViewById(R.id.gauge_animation);
		// The gauge bitmap keeps the matrix it was created from; with none, the identity matrix
		// gives 0 degrees.
		Matrix turn = shadowOf(((BitmapDrawable) gauge.getDrawable()).getBitmap()).getCreatedFromMatrix();
		float[] v = new float[9];
		(turn == null ? new Matrix() : turn).getValues(v);
		// atan2 of the sine and cosine terms gives the rotation; adding 360 and taking the
		// remainder maps a negative result such as -150 to 210.
		return (Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])) + 360) % 360;
	}

	/**
	 * The city chosen in the picker and its data file as an update left it: published today at 11:00,
	 * with the given AQI ("" none); a null AQI: no file yet.
	 */
	private static void city(int cityId, String name, String aqi) throws Exception {
		Gl.getCurrentCity().setCacheId(cityId);
		Gl.getCurrentCity().setCityName(name);
		Gl.saveCurrentCity();
		if (aqi != null) {
			String xml = new String(Files.readAllBytes(Paths.get("stubs/data/aqi/" + cityId + ".xml")), StandardCharsets.UTF_8);
			// Only the first today lv and lupd are replaced, so the rest of the city's file stays
			// as read.
			FileCache.writeCache(cityId, xml.replaceFirst("today lv=\"\\d+\"", "today lv=\"" + aqi + "\"")
					.replaceFirst("lupd=\"[^\"]*\"", "lupd=\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 11:00\""));
		}
	}

	@Test
	public void placedWidgetsShowTheCityAndATapOpensTheApp() throws Exception {
		Gl.loadCurrentCity();
		// Loads the saved city first so the fields set in city() apply to it.
		city(110000, "北京", "418");
		update(MojiAqiWidget1x1.class, small);
		assertEquals("|北京|418|重污染|11:00|", texts(small, "1x1"));
		assertEquals("|北京|418|重污染|11:00|", texts(large, "2x1"));

		widgets.getViewFor(small).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TabSelectorActivity.class.getName(), opened.getComponent().getClassName());
		widgets.getViewFor(large).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TabSelectorActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void widgetTextsFollowTheCityState() throws Exception {
		update(MojiAqiWidget2x1.class, large);
		// With no city saved, both widgets show only the locating prompt.
		assertEquals("定位中…|||||", texts(small, "1x1"));
		assertEquals("定位中…|||||", texts(large, "2x1"));

		city(130100, "石家庄", null);
		update(MojiAqiWidget1x1.class, small);
		// A city without a data file shows the loading prompt and its name, and the gauge stays
		// unturned.
		assertEquals("加载中…|石家庄||||", texts(small, "1x1"));
		assertEquals("加载中…|石家庄||||", texts(large, "2x1"));
		assertEquals(0, gaugeAngle(), 0.01);

		city(130100, "石家庄", "");
		update(MojiAqiWidget1x1.class, small);
		// An empty AQI shows the no-data level and no value or time.
		assertEquals("|石家庄||暂无数据||", texts(small, "1x1"));
		assertEquals("|石家庄||暂无数据||", texts(large, "2x1"));

		city(130100, "石家庄", "527");
		update(MojiAqiWidget1x1.class, small);
		// 527 is capped to "500+" on both widgets, and the gauge turns to 210 degrees.
		assertEquals("|石家庄|500+|重污染|11:00|", texts(small, "1x1"));
		assertEquals("|石家庄|500+|重污染|11:00|", texts(large, "2x1"));
		assertEquals(210, gaugeAngle(), 0.01);
	}
}
