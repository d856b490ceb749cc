/*
 * Lets the user switch automatic updates on or off and edit the update interval and the daily
 * start and end times. Clicking a preference opens an interval text dialog or a 24-hour time
 * picker, seeded from Gl, with IntervalInputListener or TimeSetListener attached. Toggling the
 * checkbox schedules the update alarm when the flag ends up on. The three value preferences are
 * selectable only while updates are on, and onResume reapplies that rule. The window is
 * dialog-styled and closes on a finger lift beyond its width.
 */
package com.dradenix.aqi.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.ScreenResolution;
import com.dradenix.aqi.service.AqiUpdateService;
import com.dradenix.aqi.ui.ActivityTransition;
import com.dradenix.aqi.ui.AnimType;
import com.dradenix.aqi.ui.DisplayHelper;

public class AutoUpdateSettingActivity extends PreferenceActivity {
	/**
	 * Found by key in onCreate; their summaries show the current values, and their selectability
	 * follows the auto-update flag.
	 */
	Preference intervalPref = null;
	Preference startTimePref = null;
	Preference endTimePref = null;
	/**
	 * Holds whichever dialog was opened last; each new dialog replaces the reference.
	 */
	private Dialog dialog;
	private int windowWidth;

	final void showIntervalDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View intervalDialog = inflater.inflate(R.layout.updater_interval_dialog_layout, null);
		EditText intervalText = (EditText) intervalDialog.findViewById(R.id.interval_value_text);
		// The interval appears with a trailing .0 dropped, so 2.0 shows as 2 and 12.0 as 12.
		intervalText.setText(trimTrailingZeros(String.valueOf(Gl.getUpdaterIntervalTime())));
		intervalText.requestFocus();
		dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.update_interval_preference)
				.setView(intervalDialog)
				.setPositiveButton(R.string.alert_ok, new IntervalInputListener(this, intervalText))
				.setNegativeButton(R.string.alert_cancel, new DismissClickListener(this))
				.create();
		// Asks for the soft keyboard to appear with the dialog so the number can be typed at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	private void showTimePicker(boolean isStartTime) {
		String currentTime = isStartTime ? Gl.getStartUpdateTime() : Gl.getEndUpdateTime();
		// Expects hour:minute text, so 07:30 gives hour 7 and minute 30. Text without a colon, or
		// with non-digit parts, throws instead of opening the picker.
		String[] timeParts = currentTime.split(":");
		// The final true selects a 24-hour picker, and the listener is told whether it edits the
		// start time or the end time.
		dialog = new TimePickerDialog(this, new TimeSetListener(this, isStartTime), Integer.parseInt(timeParts[0]), Integer.parseInt(timeParts[1]), true);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.autoupdate_layout);
		addPreferencesFromResource(R.xml.preferences);
		if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
			ActivityTransition.overrideTransition(this, AnimType.EAnimTopInAndOut);
		}
		DisplayHelper.setDialogLayout(this);
		windowWidth = getWindow().getAttributes().width;
		intervalPref = findPreference("update_interval");
		// For example, an interval of 1.5 shows unchanged between the prefix and suffix strings,
		// while 3.0 shows as 3.
		String intervalLabel = getString(R.string.update_interval_prefix) + trimTrailingZeros(String.valueOf(Gl.getUpdaterIntervalTime())) + getString(R.string.update_interval_suffix);
		intervalPref.setSummary(intervalLabel);
		startTimePref = findPreference("update_start_time");
		startTimePref.setSummary(getString(R.string.update_start_interval_prefix) + Gl.getStartUpdateTime());
		endTimePref = findPreference("update_end_time");
		endTimePref.setSummary(getString(R.string.update_end_interval_prefix) + Gl.getEndUpdateTime());
		// A hint of 0 is fully transparent, matching the transparent window format set above.
		getListView().setCacheColorHint(0);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference.getKey().equals("update_start_time")) {
			showTimePicker(true);
		} else if (preference.getKey().equals("update_end_time")) {
			showTimePicker(false);
		} else if (preference.getKey().equals("update_interval")) {
			showIntervalDialog();
		} else if (preference.getKey().equals("checkbox_preference")) {
			// The flag is read back after this call, and the branches follow whatever value Gl
			// reports now.
			Gl.clearCheckboxPreference();
			if (Gl.getCheckboxPreference()) {
				// Turning updates on plans the next alarm at once.
				AqiUpdateService.scheduleNextUpdate();
				intervalPref.setSelectable(true);
				startTimePref.setSelectable(true);
				endTimePref.setSelectable(true);
			} else {
				intervalPref.setSelectable(false);
				startTimePref.setSelectable(false);
				endTimePref.setSelectable(false);
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onResume() {
		// Reapplied on each resume so that selectability matches the flag even if it changed while
		// this screen was away.
		if (Gl.getCheckboxPreference()) {
			intervalPref.setSelectable(true);
			startTimePref.setSelectable(true);
			endTimePref.setSelectable(true);
		} else {
			intervalPref.setSelectable(false);
			startTimePref.setSelectable(false);
			endTimePref.setSelectable(false);
		}
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent eventMotion) {
		boolean consumed = true;
		if (eventMotion.getAction() == MotionEvent.ACTION_UP
				&& eventMotion.getY() > windowWidth) {
			finish();
		} else {
			consumed = super.onTouchEvent(eventMotion);
		}
		return consumed;
	}

	@Override
	public void finish() {
		super.finish();
		if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
			ActivityTransition.overrideTransition(this, AnimType.EAnimTopInAndOut);
		}
	}

	/**
	 * Drops a trailing .0 by string length alone: the 3-character 2.0 becomes 2, and the
	 * 4-character 12.0 becomes 12. Inputs such as 1.5, 0.25 or 100.0 are returned unchanged,
	 * because their length or character positions do not match.
	 */
	static String trimTrailingZeros(String input) {
		String result = input;
		if (input.length() == 3 && input.substring(2, 3).equals("0")) {
			result = input.substring(0, 1);
		} else if (input.length() == 4 && input.substring(2, 3).equals(".")
				&& input.substring(3, 4).equals("0")) {
			result = input.substring(0, 2);
		}
		return result;
	}
}
