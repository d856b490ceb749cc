/*
 * Shows the current city's rank list in a transparent, untitled, dialog-sized window, through a
 * CityListAdapter over Gl.getCurrentCity().getRankList(). The top-in-and-out transition is applied
 * on entry and on finish unless the resolution index is SR_240_320. A touch released below the
 * window's width mark closes the screen.
 */
package com.dradenix.aqi.index;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.ScreenResolution;
import com.dradenix.aqi.ui.ActivityTransition;
import com.dradenix.aqi.ui.AnimType;
import com.dradenix.aqi.ui.DisplayHelper;

public class RankActivity extends Activity {
    public RankActivity()
    {
        super();
    }

    /**
     * 返回动画效果
     */
    @Override
    public void finish()
    {
        super.finish();
        // The same transition as on entry, requested right after super.finish().
        if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
            ActivityTransition.overrideTransition(this, AnimType.EAnimTopInAndOut);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /** 设置透明背景 */
        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
        // The no-title feature must be requested before setContentView, which is called two lines
        // later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
        this.setContentView(R.layout.rank);

        /** 切换动画 */
        if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
            ActivityTransition.overrideTransition(this, AnimType.EAnimTopInAndOut);
        }

        /** 设置窗口大小 */
        DisplayHelper.setDialogLayout(this);
        // Read after setDialogLayout, it holds the window width that onTouchEvent compares touch
        // positions against.
        windowWidth = getWindow().getAttributes().width;

        /** 数据显示和设置 */
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.list_layout_rank);
        this.rankListView = new ListView(this);
        rankListView.setCacheColorHint(0x00000000); // Set Background color to avoid flickering
        this.rankAdapter = new CityListAdapter(this, Gl.getCurrentCity().getRankList());
        this.rankListView.setAdapter(rankAdapter);
        this.rankListView.setSelector(R.drawable.list_selector);

        // no divider lines
        rankListView.setDivider(null);

        mainLayout.addView(rankListView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Activity.onTouchEvent only gets touches that no view consumed. An UP whose y is greater
        // than windowWidth closes the screen while dismissing is false: with windowWidth 400, y
        // 450 finishes and y 300 goes to the default handling.
        boolean result = true;

        /** 点击城市列表界面外时返回 */
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_UP:
            if (event.getY() > windowWidth && !dismissing) {
                this.finish();
            } else {
                result = super.onTouchEvent(event);
            }
            break;
        default:
            result = super.onTouchEvent(event);
            break;
        }

        return result;
    }

    private ListView rankListView;
    private CityListAdapter rankAdapter;
    private final String updateTimePrefix = "更新时间: ";

    private boolean dismissing = false;
    private int windowWidth = 0;
}
