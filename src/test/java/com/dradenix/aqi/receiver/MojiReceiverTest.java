/*
 * Checks that each clock, date, zone or connectivity broadcast re-arms the AqiUpdateService alarm
 * at the start of the daily window, and that none of them arms it while offline.
 */
package com.dradenix.aqi.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.service.AqiUpdateService;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MojiReceiverTest {

	private static final String[] ACTIONS = { Intent.ACTION_TIME_CHANGED, Intent.ACTION_DATE_CHANGED,
			Intent.ACTION_TIMEZONE_CHANGED, "android.net.conn.CONNECTIVITY_CHANGE" };

	@After
	public void restoreClock() {
		// setDefault(null) returns to the system zone, undoing any zone wallClockAt set.
		TimeZone.setDefault(null);
	}

	@Test
	public void clockDateZoneAndNetworkChangesReArmTheUpdateOnlyWhileOnline() {
		AppTestSupport.freshApp();
		Gl.getCurrentCity().setCacheId(110000);
		Gl.getCurrentCity().setCityName("北京");
		Gl.saveCurrentCity();
		Gl.setStartUpdateTime("13:00");
		Gl.setEndUpdateTime("15:00");
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (String action : ACTIONS) {
			AppTestSupport.freshApp(); // the broadcast may start a new process
			// At 12:00, before the 13:00 start of the window, the alarm is due at 13:00 today.
			AppTestSupport.wallClockAt(12, 0);
			app.sendBroadcast(new Intent(action));
			// Runs the broadcast delivery queued on the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextScheduledAlarm also removes the alarm, so each round sees only its own.
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
			assertEquals(AqiUpdateService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			Calendar start = Calendar.getInstance();
			start.set(Calendar.HOUR_OF_DAY, 13);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			assertEquals(start.getTimeInMillis(), alarm.triggerAtTime);
		}
		AppTestSupport.setNetwork(false);
		for (String action : ACTIONS) {
			// Called directly on a new receiver each time; since the alarms above were removed, a
			// null peek shows that none of these four armed anything.
			new MojiReceiver().onReceive(app, new Intent(action));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
