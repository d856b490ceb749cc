/*
 * Handles a click in the interval dialog. It reads the entered text and rounds it to one decimal
 * place. A value from 0.5 to 24 is stored through Gl and shown in the interval preference summary,
 * and the next update is rescheduled if auto-update is switched on. Empty text, a lone ".", or a
 * value out of range shows a toast and reopens the dialog so another value can be entered.
 */
package com.dradenix.aqi.settings;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.service.AqiUpdateService;

final class IntervalInputListener implements DialogInterface.OnClickListener {
    
    private AutoUpdateSettingActivity activity;
    
    private EditText input;
    
    IntervalInputListener(AutoUpdateSettingActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String inputStr = input.getText().toString();
        // Float.parseFloat throws on an empty string or a lone ".", so both go to the retry branch
        // instead.
        if (inputStr.length() > 0 && !inputStr.equals(".")) {
            float intervalT = Float.parseFloat(inputStr);
            // Rounds to one decimal place: 2.46 gives round(24.6) = 25, which becomes 2.5.
            intervalT = Math.round(intervalT * 10.0f) / 10.0f;
            // The range check uses the rounded value, so 0.46 becomes 0.5 and is accepted.
            if ((intervalT >= 0.5) && (intervalT <= 24)) {
                Gl.setUpdaterIntervalTime(intervalT);//保存自动更新时间间隔
                activity.intervalPref
                        .setSummary(activity.getString(R.string.auto_update_summary_interval_time)
                                + AutoUpdateSettingActivity.trimTrailingZeros(String.valueOf(intervalT))
                                + activity.getString(R.string.auto_update_summary_hour));
                // Only reschedules when the auto-update checkbox preference is on; otherwise the
                // interval is only saved.
                boolean on = Gl
                        .getCheckboxPreference();
                if (on) {
                    AqiUpdateService.scheduleNextUpdate();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.auto_update_input_interval_avaliable),
                        Toast.LENGTH_SHORT).show();
                // Opens the dialog again so the user can enter a valid value.
                activity.showIntervalDialog();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.auto_update_input_interval_avaliable),
                    Toast.LENGTH_SHORT).show();
            activity.showIntervalDialog();
        }
    }
}
