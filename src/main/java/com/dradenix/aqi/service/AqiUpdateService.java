/*
 * Runs the automatic air-quality update and plans the next run with AlarmManager. onStart checks
 * whether now falls inside the daily update window. If not, it reschedules and stops; if so, it
 * starts the updater with a two-minute timeout task. The updater reports to onResult, which
 * records success, or raises a failure count capped at 4, and reschedules. computeNextUpdateTime
 * turns the window, the interval, the last update time and that count into the next trigger time,
 * with all shared state kept in Gl.
 */
package com.dradenix.aqi.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dradenix.aqi.callback.HttpResult;
import com.dradenix.aqi.callback.HttpResultListener;
import com.dradenix.aqi.callback.RequestState;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.ui.AppUtils;
import com.dradenix.aqi.ui.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class AqiUpdateService extends Service implements HttpResultListener {
	private Timer timer;

	/**
	 * Returns time unchanged unless it lies within two minutes of 08:00:00 on the same day, in
	 * which case it moves later by Gl.getRandomNumber() minutes. For example, 07:59:30 is 30 s
	 * from 08:00 and is shifted, while 08:05 is not.
	 */
	private static long randomizeStartTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		if (Math.abs(calendar.getTimeInMillis() - time) < 120000) {
			time += Gl.getRandomNumber() * 60 * 1000;
		}
		return time;
	}

	public static void scheduleNextUpdate() {
		scheduleAlarm(false);
	}

	/**
	 * Does nothing while auto update is off or airplane mode is on. Cancelling first replaces any
	 * earlier alarm for the same intent.
	 */
	private static void scheduleAlarm(boolean scheduleRetry) {
		if (Gl.getCheckboxPreference() && !AppUtils.isAirplaneModeOn()) {
			long triggerTime = computeNextUpdateTime(scheduleRetry);
			Intent serviceIntent = new Intent(Gl.getContext(), AqiUpdateService.class);
			PendingIntent pendingIntent = PendingIntent.getService(Gl.getContext(), 0, serviceIntent, 0);
			AlarmManager alarmManager = (AlarmManager) Gl.getContext().getSystemService(Service.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
		}
	}

	/**
	 * Without a usable current city, the result is 24 hours from now. Otherwise it picks today's
	 * start when now is before the window, tomorrow's start once a same-day window has passed, and
	 * otherwise the last update time plus the interval, or now plus a failure back-off on retry.
	 * Every result in the city branch then passes through randomizeStartTime.
	 */
	private static long computeNextUpdateTime(boolean retryAfterFailure) {
		Date now = new Date();
		long candidateTime = now.getTime();
		boolean needsScheduling = true;
		if (!Gl.getCurrentCity().getCityName().equals("暂无城市") && Gl.getCurrentCity().getCacheId() != 0) {
			Date startDate = AppUtils.parseTodayTime(Gl.getStartUpdateTime());
			Date endDate = AppUtils.parseTodayTime(Gl.getEndUpdateTime());
			// Hours may be fractional: 1.5 gives 1.5 × 3600 × 1000 = 5,400,000 ms.
			long intervalMillis = (long) (Gl.getUpdaterIntervalTime() * 3600.0F * 1000.0F);
			Date scheduledStart = new Date(randomizeStartTime(startDate.getTime()));
			// Start before end means a window within one day, and start after end means a window
			// that wraps past midnight. Equal times match neither branch, so needsScheduling stays
			// true.
			if (startDate.before(endDate)) {
				if (now.before(scheduledStart)) {
					candidateTime = startDate.getTime();
					needsScheduling = false;
				} else if (!now.after(endDate) && !now.equals(endDate)) {
					needsScheduling = true;
				} else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(now);
					// The lenient calendar rolls day 366 or 367 into the next year.
					calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
					calendar.set(Calendar.HOUR_OF_DAY, startDate.getHours());
					calendar.set(Calendar.MINUTE, startDate.getMinutes());
					calendar.set(Calendar.SECOND, 0);
					candidateTime = calendar.getTimeInMillis();
					needsScheduling = false;
				}
			} else if (startDate.after(endDate)) {
				// In a window that wraps midnight, the span from the end up to the randomized
				// start is idle time; inside that span the next run is today's start.
				if ((now.after(endDate) || now.equals(endDate)) && now.before(scheduledStart)) {
					candidateTime = startDate.getTime();
					needsScheduling = false;
				} else {
					needsScheduling = true;
				}
			}

			if (needsScheduling) {
				if (!retryAfterFailure) {
					String lastUpdateTime = Gl.getLastUpdateTime();
					// A blank last update time leaves the candidate at now.
					if (!lastUpdateTime.trim().equals("")) {
						try {
							// parse ignores trailing text, so the seconds written by onResult are
							// dropped. If the last update plus the interval is already past, the
							// candidate is raised to now; for example, an update 2 hours ago with
							// a 1-hour interval gives now.
							Date lastUpdateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(lastUpdateTime);
							candidateTime = lastUpdateDate.getTime() + intervalMillis;
							if (candidateTime < now.getTime()) {
								candidateTime = now.getTime();
							}
						} catch (ParseException e) {
							// On a parse failure the candidate stays at now.
							Log.e("AqiUpdateService", e.toString());
						}
					}
				} else {
					// The back-off grows with the failure count: a count of 3 gives 45 minutes
					// after now, and a count of 0 gives now. The increments in this class stop at
					// 4, which is one hour.
					candidateTime += Gl.getAutoUpdateFailCount() * 15 * 60 * 1000;
				}
			}

			candidateTime = randomizeStartTime(candidateTime);
		} else {
			// No usable city: the next try is one day later, without randomization.
			candidateTime += 24L * 60 * 60 * 1000;
		}

		return candidateTime;
	}

	@Override
	public final void onResult(int stateCode, HttpResult result, RequestState requestState, Object payload) {
		// Only a successful index update is handled here; any other successful request state
		// changes nothing but still stops the service.
		if (result == HttpResult.EHttpSucceed) {
			switch (requestState) {
				case EStateUpdateIndex:
					Date currentTime;
					// The last update time is written only when the city data reloads, while the
					// pending flag and failure count are reset either way.
					if (Gl.loadCurrentCity()) {
						Gl.refreshWidgets();
						currentTime = new Date();
						Gl.setLastUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime));
					}
					Gl.setPending(false);
					Gl.setAutoUpdateFailCount(0);
					scheduleAlarm(false);
					break;
				default:
					break;
			}
		} else {
			// Each failure adds one, up to 4, which bounds the retry back-off.
			if (Gl.getAutoUpdateFailCount() < 4) {
				Gl.setAutoUpdateFailCount(Gl.getAutoUpdateFailCount() + 1);
			}
			scheduleAlarm(true);
		}
		// Every result ends the service, including the timeout reported by UpdateTask.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Holds the two-minute timeout task scheduled in onStart; onDestroy cancels it so it
		// cannot fire after the service stops.
		timer = new Timer();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Registers first so that the update started below reports to onResult.
		Gl.getUpdater().setListener(this);
		// Started by the alarm in a new process, the current city is loaded from the settings first.
		if (!Gl.getCurrentCity().isStatusSet()) {
			Gl.loadCurrentCity();
		}
		// Stays true in airplane mode, so the service only reschedules and stops.
		boolean skipUpdate = true;
		if (!AppUtils.isAirplaneModeOn()) {
			Date now = new Date();
			Date startDate = AppUtils.parseTodayTime(Gl.getStartUpdateTime());
			Date endDate = AppUtils.parseTodayTime(Gl.getEndUpdateTime());
			Date scheduledStart = new Date(randomizeStartTime(startDate.getTime()));
			// Same-day window: the update runs only from the randomized start up to, but not at,
			// the end.
			if (startDate.before(endDate)) {
				if (!now.before(scheduledStart) && !now.after(endDate) && !now.equals(endDate)) {
					skipUpdate = false;
				} else {
					skipUpdate = true;
				}
			} else if (startDate.after(endDate) && now.before(scheduledStart)
					&& (now.after(endDate) || now.equals(endDate))) {
				skipUpdate = true;
			} else {
				// Wrapping windows run outside the idle span, and equal start and end times always
				// run.
				skipUpdate = false;
			}
		}

		if (skipUpdate) {
			scheduleAlarm(false);
			stopSelf();
		} else {
			try {
				// If no result arrives within 120 s, UpdateTask cancels the update and reports a
				// failure through onResult.
				timer.schedule(new UpdateTask(this), 120000L);
			} catch (Exception e) {
				Log.e("AqiUpdateService", "error: ", e);
			}
			// Makes sure this thread has a Looper before the updater starts.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			if (NetworkUtil.isNetworkAvailable(this)) {
				Gl.getUpdater().startUpdate();
			} else {
				// No network counts as a failure, as in onResult, with the same cap and retry
				// schedule.
				if (Gl.getAutoUpdateFailCount() < 4) {
					Gl.setAutoUpdateFailCount(Gl.getAutoUpdateFailCount() + 1);
				}
				scheduleAlarm(true);
				stopSelf();
			}
		}
	}
}
