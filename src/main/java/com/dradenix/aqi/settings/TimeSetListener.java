/*
 * Receives a time picked in a TimePickerDialog and formats it as zero-padded HH:mm. The isStart
 * flag given at construction decides whether it is saved as the auto-update start time or end
 * time. The matching preference summary is updated too. When auto-update is on, the next update is
 * then rescheduled so the new bounds are used.
 */
package com.dradenix.aqi.settings;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.service.AqiUpdateService;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    
    private AutoUpdateSettingActivity activity;
    
    private boolean isStart;

    TimeSetListener(AutoUpdateSettingActivity activity, boolean isStart) {
        this.activity = activity;
        this.isStart = isStart;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Pads single digits: hour 7 and minute 5 give "07:05", while 14 and 30 give "14:30".
        String time = (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":"
                + (minute < 10 ? ("0" + minute) : minute);
        if (isStart) {
            Gl.setStartUpdateTime(time);//保存自动更新开始时间
            activity.startTimePref.setSummary(activity
                    .getString(R.string.auto_update_summary_start_time) + time);
        } else {
            Gl.setEndUpdateTime(time);//保存自动更新结束时间
            activity.endTimePref.setSummary(activity
                    .getString(R.string.auto_update_summary_end_time) + time);
        }
        boolean on = Gl.getCheckboxPreference();
        if (on) {
            AqiUpdateService.scheduleNextUpdate();
        }
    }
}
