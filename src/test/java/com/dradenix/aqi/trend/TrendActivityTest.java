/*
 * Robolectric tests check which AQI values, axis labels, shapes and colours the trend screen's
 * TrendView draws for the last day or month, as pillars or as a line. Each test first fills the
 * current city's data, through the tab screen or through load. show then builds the screen, idles
 * and draws one measuring frame. draw records one complete frame on a fresh Canvas, of the chart
 * or of the date axis, and texts and assertLabelsUnderValues read that record. The trend and chart
 * fields are shared by these helpers, so show must run before any of them.
 */
package com.dradenix.aqi.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.container.TabSelectorActivity;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class TrendActivityTest {

	/**
	 * Screen and chart that the helpers draw; show sets both.
	 */
	private Activity trend;
	private TrendView chart;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	private void show(Activity activity) {
		trend = activity;
		chart = (TrendView) trend.findViewById(R.id.trend_view);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		chart.draw(new Canvas()); // the first frame only measures
	}

	/** Draws the whole chart (as when the rise animation is over), or the date axis under it. */
	private ShadowCanvas draw(boolean axis) {
		chart.stopAnimation();
		Canvas canvas = new Canvas();
		(axis ? ((ViewGroup) trend.findViewById(R.id.top_item_ll)).getChildAt(0) : chart).draw(canvas);
		return Shadows.shadowOf(canvas);
	}

	private String texts(boolean axis) {
		ShadowCanvas canvas = draw(axis);
		StringBuilder texts = new StringBuilder();
		// Texts are joined in draw order with commas and no trailing comma, matching the expected
		// strings.
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.append(i == 0 ? "" : ",").append(canvas.getDrawnTextEvent(i).text);
		}
		return texts.toString();
	}

	/** Each axis label stands under the value it names, the x of a pillar's or dot's centre. */
	private void assertLabelsUnderValues() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		String[] xs = { "", "" };
		// Pass 0 records the x of each chart text and pass 1 the x of each axis label; the two
		// lists must match item by item.
		for (int a = 0; a < 2; a++) {
			ShadowCanvas canvas = draw(a == 1);
			for (int i = 0; i < canvas.getTextHistoryCount(); i++)
				xs[a] += canvas.getDrawnTextEvent(i).x + ",";
		}
		assertEquals(xs[0], xs[1]);
	}

	private void click(int id) {
		trend.findViewById(id).performClick();
	}

	/** Caches a data file for 深圳 as the update does, and loads it; an empty dt leaves no update date. */
	private static void load(String hours, String dt, int today) throws java.io.IOException {
		Gl.loadCurrentCity();
		Gl.getCurrentCity().setCacheId(440300);
		Gl.getCurrentCity().setCityName("深圳");
		Gl.saveCurrentCity();
		// The hour values, dt and today's value are spliced into a small XML document with a
		// single day value of 1.
		FileCache.writeCache(440300, "<aqi lupd=\"2013-01-12 20:00\"><history><hour lv=\"" + hours
				+ "\" dt=\"" + dt + "\"/><day lv=\"1\"/></history><today lv=\"" + today + "\"/></aqi>");
		// Reloaded after writing so the current city holds the new data.
		Gl.loadCurrentCity();
	}

	@Test
	public void trendTabShowsTheUpdatedCitysLastDayOrMonthAsPillarsOrLine() {
		Gl.getCurrentCity().setCacheId(110000);
		Gl.getCurrentCity().setCityName("北京");
		Gl.saveCurrentCity();
		TabSelectorActivity tabs = Robolectric.buildActivity(TabSelectorActivity.class).setup().get();
		// Waits until the city has loaded and no update is pending, so the chart draws data and
		// not an empty screen.
		AppTestSupport.waitFor(() -> Gl.getCurrentCity().isReady() && !Gl.isPending());
		((RadioButton) tabs.findViewById(R.id.tab_trend)).setChecked(true);
		show(tabs.getCurrentActivity());
		assertEquals("北京" + trend.getString(R.string.app_title_tone),
				((TextView) trend.findViewById(R.id.top_title_tv)).getText().toString());

		// Twelve values for the last day, one per two hours, newest first.
		String day = "418,456,354,457,373,433,481,298,500,373,479,331";
		assertEquals(day, texts(false));
		// Labels step back two hours from the update time and wrap past midnight.
		assertEquals("20:00,18:00,16:00,14:00,12:00,10:00,08:00,06:00,04:00,02:00,00:00,22:00", texts(true));
		// Two rects per pillar, the pillar and its top band, so 12 values draw 24.
		assertEquals(24, draw(false).getRectPaintHistoryCount());

		click(R.id.btn_trend_last1);
		assertEquals("500,217,349,500,327,395,447,194,193,479,283,378,330,428,335,347,276,392,500,413,500,295,340,212,194,"
				+ "315,344,277,343,301", texts(false));
		String axis = texts(true);
		// A month has 30 values and 30 date labels, newest day first.
		assertEquals(30, axis.split(",").length);
		assertEquals("01/11,01/10,", axis.substring(0, 12));
		assertEquals(",12/13", axis.substring(axis.length() - 6));
		assertLabelsUnderValues();
		click(R.id.btn_trend_last0);
		assertEquals(day, texts(false));
		assertLabelsUnderValues();

		View toggle = trend.findViewById(R.id.top_switch_image);
		toggle.performClick();
		assertEquals(R.drawable.img_bg_trend_switch_line, Shadows.shadowOf(toggle.getBackground()).getCreatedFromResId());
		ShadowCanvas line = draw(false);
		// In line mode 12 points are joined by 11 segments and no rects are drawn.
		assertEquals(11, line.getLinePaintHistoryCount());
		assertEquals(0, line.getRectPaintHistoryCount());
		assertEquals(day, texts(false));
		assertLabelsUnderValues();
		toggle.performClick();
		assertEquals(R.drawable.img_bg_trend_switch_bar, Shadows.shadowOf(toggle.getBackground()).getCreatedFromResId());
		assertEquals(24, draw(false).getRectPaintHistoryCount());
	}

	@Test
	public void pillarsAreColouredByHundredsDeepUpToALightLevelAndTopBandsBySteps() throws Exception {
		// Worked example: 151 lies in the second hundred, so pillar shade 2, and in the fourth
		// step of 50, so band 4; values above 300 stay at pillar 3 and band 6.
		String hours = "50,51,100,101,150,151,200,201,250,251,300,301";
		int[] pillar = { 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3 };
		int[] band = { 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6 };
		// A today value of 200 gives deep pillar shades and 201 gives light ones.
		for (int today : new int[] { 200, 201 }) {
			load(hours, "2013-01-12 20:00", today);
			show(Robolectric.buildActivity(TrendActivity.class).setup().get());
			ShadowCanvas canvas = draw(false);
			for (int i = 0; i < 12; i++) {
				String shade = today == 200 ? "deep" : "light";
				// Rect 2i is pillar i and rect 2i+1 is its band.
				assertEquals(colour("trend_pillar_" + shade + "_color" + pillar[i]), canvas.getDrawnRect(2 * i).paint.getColor());
				assertEquals(colour("trend_aqi_level" + band[i]), canvas.getDrawnRect(2 * i + 1).paint.getColor());
			}
		}
	}

	private int colour(String name) {
		return trend.getResources().getColor(trend.getResources().getIdentifier(name, "color", trend.getPackageName()));
	}

	@Test
	public void aLaterUpdateReplacesTheValuesShown() throws Exception {
		load("1,2,3,4,5,6,7,8,9,10,11,12", "2013-01-12 20:00", 50);
		ActivityController<TrendActivity> controller = Robolectric.buildActivity(TrendActivity.class).setup();
		show(controller.get());
		load("12,11,10,9,8,7,6,5,4,3,2,1", "2013-01-12 20:00", 50);
		// Pausing and resuming makes the screen read the new data and replace the values it drew.
		controller.pause().resume();
		assertEquals("12,11,10,9,8,7,6,5,4,3,2,1", texts(false));
	}

	@Test
	public void zeroValuesStandAtTheBottomAndWithoutAnUpdateDateTheHoursStepBackTwoAtATime() throws Exception {
		load("0,0,0,0,0,0,0,0,0,0,0,0", "", 0);
		show(Robolectric.buildActivity(TrendActivity.class).setup().get());
		ShadowCanvas pillars = draw(false);
		for (int i = 0; i < 12; i++) {
			// A zero value draws a pillar with no height.
			assertEquals(pillars.getDrawnRect(2 * i).bottom, pillars.getDrawnRect(2 * i).top, 0);
		}
		String[] hours = texts(true).split(",");
		for (int i = 1; i < 12; i++) {
			// Adding 24 before the modulo keeps the step positive across midnight: 22 after 00
			// gives (0 - 22 + 24) % 24 = 2.
			assertEquals(2, (Integer.parseInt(hours[i - 1].substring(0, 2)) - Integer.parseInt(hours[i].substring(0, 2)) + 24) % 24);
		}
		click(R.id.top_switch_image);
		ShadowCanvas line = draw(false);
		for (int i = 0; i < 12; i++) {
			// In line mode zero points and their labels sit in the lower half of the view.
			assertTrue(line.getDrawnTextEvent(i).y > chart.getHeight() / 2);
		}
	}

	@Test
	public void withNoDataTheChartStaysEmptyInEveryRangeAndType() {
		show(Robolectric.buildActivity(TrendActivity.class).setup().get());
		assertEquals(trend.getString(R.string.app_title_tone),
				((TextView) trend.findViewById(R.id.top_title_tv)).getText().toString());
		// 0 checks the starting state; the other ids switch to the month, to line mode, then back
		// to the day.
		for (int id : new int[] { 0, R.id.btn_trend_last1, R.id.top_switch_image, R.id.btn_trend_last0 }) {
			if (id != 0) {
				click(id);
			}
			ShadowCanvas canvas = draw(false);
			// Nothing at all may be drawn, no text, rect or line, and the axis must stay empty.
			assertEquals(0, canvas.getTextHistoryCount() + canvas.getRectPaintHistoryCount() + canvas.getLinePaintHistoryCount());
			assertEquals("", texts(true));
		}
	}
}
