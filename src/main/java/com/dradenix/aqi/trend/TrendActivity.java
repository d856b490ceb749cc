/*
 * Shows the current city's trend chart, with a radio group that picks either a 12-value last-day
 * range or a 30-value last-month range. The selected range drives loadValues. It copies the city's
 * Integer readings into a float array and hands that array to both TrendView and the date axis
 * view through refreshChart. A toggle image switches the chart between pillar form and line form.
 * The firstLoad flag makes the first onResume start the chart animation after a delay. Each later
 * resume reloads the data, and that restarts the animation at once.
 */
package com.dradenix.aqi.trend;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;

public class TrendActivity extends Activity implements View.OnClickListener {
    /**
     * Range buttons are found by resource name: index 0 resolves the "id" resource named
     * btn_trend_last0, index 1 btn_trend_last1, and so on.
     */
    private final String buttonIdPrefix = "btn_trend_last";
    
    private final String resourceType = "id";
    
    /**
     * One button per TimeRangeType ordinal below ETypeEnd; the array index equals the enum
     * ordinal.
     */
    private RadioButton[] rangeButtons = new RadioButton[TimeRangeType.ETypeEnd.ordinal()];
    
    private RadioGroup rangeGroup;
    
    private HorizontalScrollView scrollView;
    
    private TrendView trendView;
    
    /**
     * The one array shared by TrendView and the axis view. It is replaced only when the value
     * count changes; otherwise it is overwritten in place.
     */
    private float[] values = new float[1];
    
    private TrendDateAxisView axisView;
    
    private LinearLayout legendLayout;
    
    private LinearLayout contentLayout;
    
    private TextView cityText;
    
    private ImageView toggleButton;
    
    /**
     * True until the first onResume finishes. Until then refreshChart starts no animation and
     * onResume does not reload the data.
     */
    private boolean firstLoad = true;

    private void refreshChart() {
        // Returns the scroll to the left edge so that the new data is shown from its first value.
        scrollView.scrollTo(0, 0);
        trendView.setData(values);

        // reset animation when data loaded
        if (!firstLoad) {
            // Data loaded after the first resume restarts the pillar growth or line animation with
            // no delay.
            trendView.startAnimation(0L);
        }

        // The axis reads the same array directly and redraws when invalidated.
        axisView.values = values;
        axisView.invalidate();
    }

    /**
     * day is the value count: 12 reads the city's last-day list and 30 its last-month list. The
     * list read must hold at least day Integer entries, or get throws.
     */
    final void loadValues(int day) {
        if (Gl
                .getCurrentCity().getLastDayValues().size() == 0) {
            // An empty last-day list empties the array for either range; TrendView then draws
            // nothing.
            values = new float[0];
        } else {
            // A new array is allocated only when the length changes. Otherwise the array the views
            // already hold is refilled.
            if (values.length != day) {
                values = null;
                values = new float[day];
            }

            switch (day) {
                case 12: // 近24小时数据
                    for (int i = 0; i < values.length; i++) {
                        values[i] = ((Integer) Gl
                                .getCurrentCity().getLastDayValues().get(i)).intValue();
                    }
                    break;
                case 30: // 近30天数据
                    for (int i = 0; i < values.length; i++) {
                        values[i] = ((Integer) Gl
                                .getCurrentCity().getLastMonthValues().get(i)).intValue();
                    }
                    break;
            }
        }
        refreshChart(); // 刷新界面
    }

    /**
     * Maps the checked button to a value count: the last-day button gives 12, and any other
     * selection gives 30.
     */
    private void updateRangeSelection() {
        if (rangeButtons[TimeRangeType.ETypeLastDay.ordinal()].isChecked()) { // 近24小时
            // 加载数据
            loadValues(12);
        } else {// 30天
            loadValues(30);
        }
    }

    @Override
    public void onClick(View v) {
        // The image is chosen from the chart type before toggling, so it matches the new form.
        // That is the bar image with pillars at start, and the line image after one click.
        if (v.equals(toggleButton)) {
            if (trendView.getChartType() == TrendType.ETrendPillar) {
                toggleButton.setBackgroundResource(R.drawable.img_bg_trend_switch_line);
            } else {
                toggleButton.setBackgroundResource(R.drawable.img_bg_trend_switch_bar);
            }
            trendView.toggleChartType();
            // Sends the same data again. This marks the line points dirty, rebuilds TrendView's
            // buffer, and restarts the animation in the new form after the first resume.
            refreshChart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trend_layout);
        cityText = (TextView) findViewById(R.id.top_title_tv);
        rangeGroup = (RadioGroup) findViewById(R.id.trend_last_choice_rg);
        scrollView = (HorizontalScrollView) findViewById(R.id.trend_sc);
        trendView = (TrendView) findViewById(R.id.trend_view);
        // The axis view is created in code and appended to the legend row.
        axisView = new TrendDateAxisView(this);
        legendLayout = (LinearLayout) findViewById(R.id.top_item_ll);
        legendLayout.addView(axisView);
        contentLayout = (LinearLayout) findViewById(R.id.trend_ll);
        toggleButton = (ImageView) findViewById(R.id.top_switch_image);
        toggleButton.setBackgroundResource(R.drawable.img_bg_trend_switch_bar);
        toggleButton.setOnClickListener(this);

        // 初始化控件
        for (int i = 0; i < TimeRangeType.ETypeEnd.ordinal(); i++) {
            String id = buttonIdPrefix + i;
            int resid = getResources().getIdentifier(id, resourceType,
                    getPackageName());
            rangeButtons[i] = (RadioButton) findViewById(resid);
        }

        // The button is checked before the listener is attached, so this initial selection never
        // reaches TrendRangeListener; the data is loaded on line below instead.
        rangeButtons[TimeRangeType.ETypeLastDay.ordinal()].setChecked(true);
        rangeGroup.setOnCheckedChangeListener(new TrendRangeListener(this));
        updateRangeSelection();
    }

    @Override
    protected void onDestroy() {
        // Stops the view's refresher before the activity is torn down.
        trendView.stopAnimation();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The animation stops while paused. A later onResume reloads the data, which starts it
        // again.
        trendView.stopAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!firstLoad) {
            updateRangeSelection();
        }

        // The same Gl animation object plays on all three containers, only above DONUT.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            Animation anim = Gl.getRefreshAnimation();

            rangeGroup.startAnimation(anim);
            contentLayout.startAnimation(anim);
            legendLayout.startAnimation(anim);
        }

        // When the city name equals this fixed string, the title shows only the app title text;
        // otherwise the city name is prefixed to it.
        if (Gl
                .getCurrentCity().getCityName().equals("暂无城市")) {
            cityText
                    .setText(getResources().getString(R.string.app_title_tone));
        } else {
            cityText
                    .setText(Gl
                            .getCurrentCity().getCityName()
                            + getResources().getString(R.string.app_title_tone));
        }

        // Only the first resume starts the animation, with a 200 ms delay, and clearing firstLoad
        // means later loads restart it straight away.
        if (firstLoad) {
            trendView.startAnimation(200L);
            firstLoad = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
