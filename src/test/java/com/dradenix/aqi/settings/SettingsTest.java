/*
 * Robolectric tests drive the settings screens through their clicks and dialogs, then check what
 * reaches AQI_SERVER, the data cache, the widgets and the alarm manager. Most tests build the
 * settings screen through settingsWithCity. It saves one city and deletes that city's cache, so a
 * finished refresh shows up as FileCache.exists turning true. The helpers at the end share one
 * order: a click or button press is followed by idling the main looper. That way posted work and
 * new dialogs exist before latest() reads the newest AlertDialog or a ShadowToast is checked. Work
 * that waits on the server is polled with waitFor.
 */
package com.dradenix.aqi.settings;

import static com.dradenix.aqi.AppTestSupport.AQI_SERVER;
import static com.dradenix.aqi.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.container.TabSelectorActivity;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.FileCache;
import com.dradenix.aqi.service.AqiUpdateService;
import com.dradenix.aqi.widget.MojiAqiWidget1x1;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Cache id of the city these tests save as 西安; settingsWithCity deletes its cache file so a
	 * later refresh can be seen as the file reappearing.
	 */
	private static final int CITY = 610100;
	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	// Job 10: the settings tab's instruction, help and about rows open their screens; a touch below
	// the window closes each.
	@Test
	public void settingsTabOpensInstructionHelpAndAbout() throws Exception {
		TabSelectorActivity tabs = Robolectric.buildActivity(TabSelectorActivity.class).setup().get();
		tabs.findViewById(R.id.tab_setting).performClick();
		SettingsActivity settings = (SettingsActivity) tabs.getCurrentActivity();
		ShadowApplication shadowApp = Shadows.shadowOf(app);
		// Drains the activities started while the tab screen set up, so each
		// getNextStartedActivity in the loop returns the one the row click started.
		while (shadowApp.getNextStartedActivity() != null) {
		}
		int[] rows = { R.id.option_instruction, R.id.option_help, R.id.option_about };
		Class[] screens = { AqiInstructionActivity.class, HelpActivity.class, AboutActivity.class };
		// rows[i] and screens[i] pair up: each row click must start the screen at the same index.
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Intent started = shadowApp.getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The screen is built from the started intent, as the system would launch it.
			Activity screen = (Activity) Robolectric.buildActivity(screens[i], started).setup().get();
			if (screen instanceof AboutActivity)
				assertEquals("V" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName + "_5068",
						((TextView) screen.findViewById(R.id.version_text_id)).getText().toString());
			// A touch at (10, 10) must leave the screen open; the next touch puts y one past the
			// window's width attribute, and the screen then finishes.
			screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
			assertFalse(screen.isFinishing());
			screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, screen.getWindow().getAttributes().width + 1, 0));
			assertTrue(screen.isFinishing());
		}
	}

	// Job 11: a comment and a contact reach the server; the manager is free again for an update.
	@Test
	public void suggestionReachesServerAndAnUpdateStillRuns() {
		SettingsActivity settings = settingsWithCity();
		// Counting first lets the new entry be found at index before, whatever earlier tests left
		// on the server.
		int before = AQI_SERVER.suggestions().size();
		suggest(settings, "空气 好&多=谢", "qq 123");
		// The success message appears at once, before the server has the entry, so the arrival is
		// waited for separately.
		assertEquals(app.getString(R.string.send_succeed), message(latest()));
		waitFor(() -> AQI_SERVER.suggestions().size() > before);
		// The space, & and = in the comment arrive unchanged, and the contact arrives as the
		// second element.
		assertArrayEquals(new String[] { "空气 好&多=谢", "qq 123" }, (String[]) AQI_SERVER.suggestions().get(before));
		// The refresh row is clicked again on each poll until the cache file exists, so the test
		// passes once an update completes after the suggestion.
		waitFor(() -> {
			if (!FileCache.exists(CITY))
				settings.findViewById(R.id.option_refresh).performClick();
			return FileCache.exists(CITY);
		});
	}

	// Job 12: the refresh row updates the data the tabs and widgets show, and asks; OK checks the
	// version; the answer offers the market or a browser.
	@Test
	public void refreshUpdatesDataThenVersionCheckOffersMarketOrBrowser() throws Exception {
		Path served = Paths.get("stubs/data/aqi/150100.xml"); // the stand-in's file for this city
		served.toFile().deleteOnExit();
		// Fills the file for 150100 with this city's data; the deleteOnExit above removes it at
		// JVM exit even if an assertion stops the test before the delete below.
		Files.copy(Paths.get("stubs/data/aqi/" + CITY + ".xml"), served, StandardCopyOption.REPLACE_EXISTING);
		ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
		int widget = widgets.createWidget(MojiAqiWidget1x1.class, R.layout.moji_aqi_widget1x1);
		// The tab screen reads its city from these preferences, so it and the widget load 150100.
		app.getSharedPreferences("MJAqiSettings", 0).edit().putInt("CityID", 150100).putString("CityName", "呼和浩特").commit();
		TabSelectorActivity tabs = Robolectric.buildActivity(TabSelectorActivity.class).setup().get();
		// Waits for the first load so the index tab shows the copied data.
		waitFor(() -> !Gl.isPending());
		assertEquals("168 轻度污染 167 286 49 121 ", shown(tabs));
		// Opening the trend tab now creates its screen before the data changes, so the chart
		// checked at the end must pick up the refresh.
		tabs.findViewById(R.id.tab_trend).performClick();
		// Swapping in another city's file makes the refresh return different values, recognised
		// below by AQI 527.
		Files.copy(Paths.get("stubs/data/aqi/130100.xml"), served, StandardCopyOption.REPLACE_EXISTING);
		tabs.findViewById(R.id.tab_setting).performClick();
		tabs.getCurrentActivity().findViewById(R.id.option_refresh).performClick();
		// The refresh asks its question at once while the update runs in the background.
		AlertDialog ask = latest();
		assertEquals(app.getString(R.string.ask_if_update_app), message(ask));
		waitFor(() -> Gl.getCurrentCity().getAqi() == 527);
		Files.delete(served);
		// 527 lies above the scale, so the widget shows "500+".
		assertEquals("500+", ((TextView) widgets.getViewFor(widget).findViewById(R.id.tv_aqi2x1)).getText().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		// The version answer arrives asynchronously; a new dialog replacing ask marks its arrival.
		waitFor(() -> latest() != ask);
		AlertDialog options = latest();
		assertEquals("发现新版本 11002，是否更新？", message(options));
		press(options, DialogInterface.BUTTON_POSITIVE);
		ShadowAlertDialog chooser = Shadows.shadowOf(latest());
		assertEquals("[应用市场, 浏览器]", java.util.Arrays.toString(chooser.getItems()));
		String url = "https://play.google.com/store/apps/details?id=com.dradenix.aqi";
		// Both choices open the same store page; only the market item pins the intent to the
		// com.android.vending package, and the browser item leaves the package null.
		for (int item = 0; item < 2; item++) {
			chooser.clickOnItem(item);
			Intent view = Shadows.shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
			assertEquals(item == 0 ? "com.android.vending" : null, view.getPackage());
		}
		tabs.findViewById(R.id.tab_trend).performClick();
		View chart = tabs.getCurrentActivity().findViewById(R.id.trend_view);
		idle();
		chart.draw(new Canvas()); // the first frame only measures
		chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)); // ends the rise
		Canvas canvas = new Canvas();
		chart.draw(canvas);
		assertEquals("500", Shadows.shadowOf(canvas).getDrawnTextEvent(0).text); // 527 capped
		tabs.findViewById(R.id.tab_index).performClick();
		assertEquals("500+ 重污染 345 627 86 98 ", shown(tabs));
	}

	/** The AQI, level and four values the index tab shows. */
	private static String shown(TabSelectorActivity tabs) {
		// Each value is followed by a space, so the expected strings end in one.
		String shown = "";
		for (int id : new int[] { R.id.text_current_aqi_value, R.id.text_index_level, R.id.text_index1, R.id.text_index2,
				R.id.text_index3, R.id.text_index4 })
			shown += ((TextView) tabs.getCurrentActivity().findViewById(id)).getText() + " ";
		return shown;
	}

	// Job 13: summaries, the on/off switch, the interval and the times, each change re-arming the alarm.
	@Test
	public void autoUpdateSettingsShowSaveAndRearm() {
		AutoUpdateSettingActivity auto = Robolectric.buildActivity(AutoUpdateSettingActivity.class).setup().get();
		assertEquals("每隔4小时更新一次", auto.intervalPref.getSummary());
		assertEquals("开始时间：07:30", auto.startTimePref.getSummary());
		assertEquals("结束时间：23:30", auto.endTimePref.getSummary());
		// Row 0 is the on/off switch; the first click turns auto update off from its default on
		// and greys out rows 1 to 3.
		clickRow(auto, 0);
		assertFalse(Gl.getCheckboxPreference());
		assertFalse(auto.intervalPref.isSelectable() || auto.startTimePref.isSelectable() || auto.endTimePref.isSelectable());
		// Alarms are cleared before each change so assertAlarmArmed sees only the alarm that
		// change set.
		clearAlarms();
		clickRow(auto, 0);
		assertTrue(auto.intervalPref.isSelectable() && auto.startTimePref.isSelectable() && auto.endTimePref.isSelectable());
		assertAlarmArmed();

		clearAlarms();
		// Row 1 takes the interval; 1.5 is kept as entered and saved to Gl.
		assertEquals("每隔1.5小时更新一次", enterInterval(auto, "1.5"));
		assertEquals(1.5f, Gl.getUpdaterIntervalTime(), 0f);
		assertAlarmArmed();

		// Rows 2 and 3 are the start and end times; each opens a TimePickerDialog that is set to
		// 09:05 and confirmed.
		for (int row = 2; row <= 3; row++) {
			clearAlarms();
			clickRow(auto, row);
			TimePickerDialog picker = (TimePickerDialog) latest();
			picker.updateTime(9, 5);
			press(picker, DialogInterface.BUTTON_POSITIVE);
			assertAlarmArmed();
		}
		assertEquals("开始时间：09:05", auto.startTimePref.getSummary());
		assertEquals("结束时间：09:05", auto.endTimePref.getSummary());
		assertEquals("09:05", Gl.getStartUpdateTime());
		assertEquals("09:05", Gl.getEndUpdateTime());
	}

	// The interval is rounded to one decimal, then must lie in 0.5 to 24; anything else gives a toast
	// and a new dialog.
	@Test
	public void intervalIsRoundedAndBounded() {
		AutoUpdateSettingActivity auto = Robolectric.buildActivity(AutoUpdateSettingActivity.class).setup().get();
		// 0.46 rounds to 0.5, the lower bound, and 24.04 rounds to 24.0, shown as 24 once
		// trimTrailingZeros drops the ".0".
		assertEquals("每隔0.5小时更新一次", enterInterval(auto, "0.46"));
		assertEquals("每隔24小时更新一次", enterInterval(auto, "24.04"));
		String refused = app.getString(R.string.auto_update_input_interval_avaliable);
		// 0.44 rounds to 0.4 and 24.06 to 24.1, both out of range, and an empty input and a lone
		// point are refused as well; each must leave the 24 accepted above saved.
		for (String input : new String[] { "0.44", "24.06", "", "." }) {
			assertEquals(refused, enterInterval(auto, input));
			assertTrue(latest().isShowing());
			assertEquals(24f, Gl.getUpdaterIntervalTime(), 0f);
		}
	}

	@Test
	public void trimTrailingZerosDropsOnlyATrailingPointZero() {
		// Only a ".0" ending is dropped; "0.5" and "12.5" keep their decimals.
		assertEquals("2", AutoUpdateSettingActivity.trimTrailingZeros("2.0"));
		assertEquals("12", AutoUpdateSettingActivity.trimTrailingZeros("12.0"));
		assertEquals("0.5", AutoUpdateSettingActivity.trimTrailingZeros("0.5"));
		assertEquals("12.5", AutoUpdateSettingActivity.trimTrailingZeros("12.5"));
	}

	// The comment and contact travel as "comment$contact": an empty comment is refused, one of one
	// character is sent, an empty contact is sent empty.
	@Test
	public void suggestionCommentRulesAndContentContactSplit() {
		SettingsActivity settings = settingsWithCity();
		int before = AQI_SERVER.suggestions().size();
		// The empty comment only raises a toast and sends nothing, which the exact count check
		// below confirms.
		suggest(settings, "", "qq 123");
		assertEquals(app.getString(R.string.toast_suggestion_result_nocomment), ShadowToast.getTextOfLatestToast());
		suggest(settings, "差", "");
		waitFor(() -> AQI_SERVER.suggestions().size() > before);
		assertArrayEquals(new String[] { "差", "" }, (String[]) AQI_SERVER.suggestions().get(before));
		// Exactly one entry arrived, so the refused empty comment never reached the server.
		assertEquals(before + 1, AQI_SERVER.suggestions().size());
	}

	// Without a network the refresh and suggestion rows only explain; a failed version check says so.
	@Test
	public void noNetworkAndFailedVersionCheckShowTheirDialogs() throws Exception {
		SettingsActivity settings = settingsWithCity();
		AppTestSupport.setNetwork(false);
		// Both rows answer with the no_network dialog instead of acting.
		settings.findViewById(R.id.option_refresh).performClick();
		assertEquals(app.getString(R.string.no_network), message(latest()));
		settings.findViewById(R.id.option_check_version).performClick();
		assertEquals(app.getString(R.string.no_network), message(latest()));
		AppTestSupport.setNetwork(true);
		settings.findViewById(R.id.option_refresh).performClick();
		// With the network back the refresh starts, and its question dialog is kept to start the
		// version check later.
		AlertDialog ask = latest();
		// The refresh must finish against the real server before the address is changed, so only
		// the version check meets the closed port.
		waitFor(() -> FileCache.exists(CITY));
		int closedPort;
		// Binding port 0 takes a free port from the system; closing the socket leaves nothing
		// listening there, so a connection to it fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String server = System.getProperty("aqi.server");
		System.setProperty("aqi.server", "127.0.0.1:" + closedPort);
		// The old address is restored in finally so later tests reach the server even if the wait
		// fails.
		try {
			press(ask, DialogInterface.BUTTON_POSITIVE);
			waitFor(() -> latest() != ask);
		} finally {
			System.setProperty("aqi.server", server);
		}
		assertEquals(app.getString(R.string.check_version_failed), message(latest()));
	}

	/**
	 * Saves CITY as the current city and removes its cache file, then builds the settings screen,
	 * which reads that city.
	 */
	private SettingsActivity settingsWithCity() {
		Gl.loadCurrentCity(); // as the tab screen does first
		Gl.getCurrentCity().setCacheId(CITY);
		Gl.getCurrentCity().setCityName("西安");
		Gl.saveCurrentCity();
		FileCache.delete(CITY);
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/**
	 * The row with id option_check_version opens the dialog holding the comment and contact
	 * fields; OK sends them.
	 */
	private static void suggest(SettingsActivity settings, String comment, String contact) {
		settings.findViewById(R.id.option_check_version).performClick();
		AlertDialog dialog = latest();
		((EditText) dialog.findViewById(R.id.et_userComment)).setText(comment);
		((EditText) dialog.findViewById(R.id.et_userContact)).setText(contact);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Returns the toast when the entry is refused, or the row's new summary when it is accepted.
	 */
	private static String enterInterval(AutoUpdateSettingActivity auto, String input) {
		clickRow(auto, 1);
		AlertDialog dialog = latest();
		((EditText) dialog.findViewById(R.id.interval_value_text)).setText(input);
		// Clears earlier toasts so a toast from a previous entry is not read as this entry's
		// refusal.
		ShadowToast.reset();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		String toast = ShadowToast.getTextOfLatestToast();
		return toast != null ? toast : auto.intervalPref.getSummary().toString();
	}

	private static void clickRow(AutoUpdateSettingActivity auto, int position) {
		ListView list = auto.getListView();
		// Clicks the list item with a null view and the adapter's id for that position, then idles
		// so dialogs and preference changes are applied.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		idle();
	}

	private AlarmManager alarms() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Cancels each scheduled alarm by its PendingIntent through the AlarmManager, which empties
	 * the shadow's list.
	 */
	private void clearAlarms() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms()).getScheduledAlarms())
			alarms().cancel(alarm.operation);
	}

	/**
	 * Exactly one alarm must be set, and its PendingIntent must target AqiUpdateService.
	 */
	private void assertAlarmArmed() {
		List<ShadowAlarmManager.ScheduledAlarm> armed = Shadows.shadowOf(alarms()).getScheduledAlarms();
		assertEquals(1, armed.size());
		assertEquals(AqiUpdateService.class.getName(),
				Shadows.shadowOf(armed.get(0).operation).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * TimePickerDialog extends AlertDialog, so time pickers are returned here too.
	 */
	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * String.valueOf turns a missing message into "null", so an equality check fails instead of
	 * throwing.
	 */
	private static String message(AlertDialog dialog) {
		return String.valueOf(Shadows.shadowOf(dialog).getMessage());
	}

	/**
	 * Idling after the click lets the button's handlers and any dialogs they post run before the
	 * caller checks.
	 */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
