/*
 * Reacts to clock, time-zone, date and connectivity broadcasts through one shared path. When an
 * active network is available, it loads the current city if that city's status is not set yet,
 * then schedules the next automatic update alarm.
 */
package com.dradenix.aqi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.service.AqiUpdateService;

public class MojiReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
			refreshIfOnline();
		} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			refreshIfOnline();
		}
	}

	private static void refreshIfOnline() {
		ConnectivityManager cm = (ConnectivityManager) Gl.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Stays false when there is no active network, so nothing is loaded or scheduled while
		// offline.
		boolean availableViaFlag = false;
		if (ni != null) {
			availableViaFlag = ni.isAvailable();
		}

		if (availableViaFlag) {
			if (!Gl.getCurrentCity().isStatusSet()) {
				Gl.loadCurrentCity();
			}
			AqiUpdateService.scheduleNextUpdate();
		}
	}
}
