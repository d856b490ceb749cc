/*
 * Maps the two trend range radio buttons to a reload in the activity: the first asks for 12
 * values, the second for 30. Any other id does nothing.
 */
package com.dradenix.aqi.trend;

import android.widget.RadioGroup;

import com.dradenix.aqi.R;

final class TrendRangeListener implements RadioGroup.OnCheckedChangeListener {
    private TrendActivity activity;
    
    TrendRangeListener(TrendActivity act) {
        activity = act;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch( checkedId ) {
        case R.id.btn_trend_last0:
            activity.loadValues(12);
            break;

        case R.id.btn_trend_last1:
            activity.loadValues(30);
            break;
        }
    }
}
