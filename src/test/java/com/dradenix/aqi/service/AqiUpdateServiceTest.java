/*
 * Tests the scheduled update. AqiUpdateService.scheduleNextUpdate arms one alarm from the daily
 * update window, the last update time, the interval and the failure count; the service fetches the
 * current city, redraws the widgets and re-arms. Each test starts at 12:00 with Beijing saved as
 * the current city. runService starts the service and waits until it stops itself, and
 * assertAlarmAt checks the single alarm to within a minute.
 */
package com.dradenix.aqi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.container.TabSelectorActivity;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.FileCache;
import com.dradenix.aqi.widget.MojiAqiWidget1x1;
import com.dradenix.aqi.widget.MojiAqiWidget2x1;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AqiUpdateServiceTest {

	private static final long MINUTE = 60000L;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		AppTestSupport.wallClockAt(12, 0);
		alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		Gl.getCurrentCity().setCacheId(110000);
		Gl.getCurrentCity().setCityName("北京");
		Gl.saveCurrentCity();
	}

	@After
	public void restoreClock() {
		TimeZone.setDefault(null);
	}

	private static long today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The one alarm set, within a minute of the given time. */
	private void assertAlarmAt(long time) {
		// Exactly one alarm may be set; its time is compared as a double with a one-minute delta.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(time, alarms.peekNextScheduledAlarm().triggerAtTime, MINUTE);
	}

	private static void runService(Intent intent) {
		ServiceController<AqiUpdateService> controller = Robolectric.buildService(AqiUpdateService.class, intent);
		AqiUpdateService service = controller.create().startCommand(0, 1).get();
		// The service marks the end of its work by stopping itself, which this waits for.
		AppTestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		controller.destroy();
	}

	private static String texts(View widget, int city, int aqi) {
		return ((TextView) widget.findViewById(city)).getText() + " " + ((TextView) widget.findViewById(aqi)).getText();
	}

	private static void window(String start, String end) {
		Gl.setStartUpdateTime(start);
		Gl.setEndUpdateTime(end);
	}

	@Test
	public void alarmStartsTheServiceWhichUpdatesTheCityAndItsWidgetsAndReArms() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Gl.getContext()));
		int small = widgets.createWidget(MojiAqiWidget1x1.class, R.layout.moji_aqi_widget1x1);
		int large = widgets.createWidget(MojiAqiWidget2x1.class, R.layout.moji_aqi_widget2x1);
		// 12:00 lies inside the 11:00 to 13:00 window, so the first alarm is due now; the preset
		// fail count of 2 lets the test see a success reset it.
		window("11:00", "13:00");
		Gl.setAutoUpdateFailCount(2);
		AqiUpdateService.scheduleNextUpdate();
		assertAlarmAt(System.currentTimeMillis());

		// The app state is reset before the alarm fires, as for a new process.
		AppTestSupport.freshApp();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AqiUpdateService.class.getName(), started.getComponent().getClassName());
		runService(started);

		assertTrue(FileCache.exists(110000));
		assertEquals(418, Gl.getCurrentCity().getAqi());
		// The small widget's views carry the ids ending 2x1, the large widget's the plain ids.
		assertEquals("北京 418", texts(widgets.getViewFor(small), R.id.tv_cityName2x1, R.id.tv_aqi2x1));
		assertEquals("北京 418", texts(widgets.getViewFor(large), R.id.tv_cityName, R.id.tv_aqi));
		// The last update time is stored as a formatted string and parsed back to milliseconds.
		long last = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Gl.getLastUpdateTime()).getTime();
		assertEquals(System.currentTimeMillis(), last, MINUTE);
		assertEquals(0, Gl.getAutoUpdateFailCount());
		// After a success the next alarm falls four hours after the last update.
		assertAlarmAt(last + 4 * 60 * MINUTE);

		assertTapOpensTheApp(widgets.getViewFor(small));
		runService(null); // the tap redrew both widgets: an update draws them again
		assertTapOpensTheApp(widgets.getViewFor(large));
	}

	private static void assertTapOpensTheApp(View widget) {
		widget.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TabSelectorActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void anUpdateUnansweredAfterTwoMinutesFailsAndFreesTheUpdater() throws Exception {
		window("11:00", "13:00");
		runService(null);
		// A loopback socket with a backlog of 1 that accepts the request but never answers it.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("aqi.server", "127.0.0.1:" + silent.getLocalPort());
			ServiceController<AqiUpdateService> controller = Robolectric.buildService(AqiUpdateService.class);
			AqiUpdateService service = controller.create().startCommand(0, 1).get();
			silent.setSoTimeout(30000);
			// The accepted connection stays open and unanswered while UpdateTask runs on the test
			// thread.
			try (Socket dataRequest = silent.accept()) {
				new UpdateTask(service).run();
			}
			assertTrue(shadowOf(service).isStoppedBySelf());
			controller.destroy();
		} finally {
			System.setProperty("aqi.server", "127.0.0.1:" + AppTestSupport.AQI_SERVER.port());
		}
		assertEquals(1, Gl.getAutoUpdateFailCount());
		// The first failure counts 1 and retries in 15 minutes.
		assertAlarmAt(System.currentTimeMillis() + 15 * MINUTE);

		runService(null);
		assertEquals(0, Gl.getAutoUpdateFailCount());
	}

	@Test
	public void nextUpdateTimeFollowsTheDailyWindow() {
		ShadowSettings.setAirplaneMode(true);
		AqiUpdateService.scheduleNextUpdate();
		ShadowSettings.setAirplaneMode(false);
		// Auto update is switched off in the default preferences; with it off, no alarm is left
		// set.
		PreferenceManager.getDefaultSharedPreferences(Gl.getContext()).edit().putBoolean("checkbox_preference", false).commit();
		Gl.clearCheckboxPreference();
		AqiUpdateService.scheduleNextUpdate();
		assertNull(alarms.peekNextScheduledAlarm());

		PreferenceManager.getDefaultSharedPreferences(Gl.getContext()).edit().putBoolean("checkbox_preference", true).commit();
		Gl.clearCheckboxPreference();
		Gl.setUpdaterIntervalTime(1.5f);
		window("13:00", "15:00");
		AqiUpdateService.scheduleNextUpdate();
		// At 12:00 the 13:00 to 15:00 window has not begun, so the alarm is at its start today.
		assertAlarmAt(today(13, 0));
		window("20:00", "10:00");
		AqiUpdateService.scheduleNextUpdate();
		// The 20:00 to 10:00 window wraps past midnight; at 12:00 it stays closed until 20:00
		// today.
		assertAlarmAt(today(20, 0));
		window("09:00", "11:00");
		AqiUpdateService.scheduleNextUpdate();
		// The 09:00 to 11:00 window is over for today, so the alarm is at 09:00 tomorrow.
		assertAlarmAt(today(9, 0) + 24 * 60 * MINUTE);

		AppTestSupport.wallClockAt(14, 0); // a time-zone change: the last update is read in the new zone
		window("13:00", "15:00");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Gl.setLastUpdateTime(format.format(today(13, 0)));
		AqiUpdateService.scheduleNextUpdate();
		// With the clock at 14:00 and the last update at 13:00, adding the 1.5-hour interval gives
		// 14:30.
		assertAlarmAt(today(14, 30));
		Gl.setLastUpdateTime(format.format(today(12, 0)));
		AqiUpdateService.scheduleNextUpdate();
		// 12:00 plus 1.5 hours is 13:30, already past and inside the window, so the alarm is due
		// now.
		assertAlarmAt(System.currentTimeMillis());

		Gl.getCurrentCity().reset();
		AqiUpdateService.scheduleNextUpdate();
		// With no current city, the alarm is a day away.
		assertAlarmAt(System.currentTimeMillis() + 24 * 60 * MINUTE);
	}

	@Test
	public void failuresBackOffFifteenMinutesEachUpToAnHour() {
		window("11:00", "13:00");
		Gl.setCdnSecret("0123456789ABCDEF");
		for (boolean online : new boolean[] { true, false }) {
			AppTestSupport.setNetwork(online);
			Gl.setAutoUpdateFailCount(2);
			// Starting from 2, the failing runs raise the count to 3, 4 and 4, since it stops at
			// 4. The delay is count times 15 minutes, so 45, 60 and 60 minutes, online or not.
			for (int failures = 3; failures <= 5; failures++) {
				runService(null);
				assertEquals(Math.min(failures, 4), Gl.getAutoUpdateFailCount());
				assertAlarmAt(System.currentTimeMillis() + Math.min(failures, 4) * 15 * MINUTE);
			}
		}
		// None of the failed runs wrote a cache file.
		assertFalse(FileCache.exists(110000));
	}

	@Test
	public void outsideTheWindowTheServiceOnlyReArms() {
		window("13:00", "15:00");
		// At 12:00 the 13:00 window has not opened: no register code, no cache and no failure,
		// only an alarm at 13:00.
		runService(null);
		assertEquals("", Gl.getRegisterCode());
		assertFalse(FileCache.exists(110000));
		assertEquals(0, Gl.getAutoUpdateFailCount());
		assertAlarmAt(today(13, 0));
	}
}
