/*
 * Shared provider for the 1x1 and 2x1 home-screen widgets, which differ only by subclass. Every
 * non-null broadcast it receives refreshes both widgets. updateWidget reloads the current city,
 * picks one of several display states from the city name, the cache file and the AQI, wires click
 * broadcasts, and pushes the RemoteViews to every instance of that widget class. A click comes
 * back as a custom broadcast that opens the tab selector activity, and each broadcast ends with
 * scheduleNextUpdate. The bitmap and views are static fields shared across calls and rebuilt on
 * each refresh.
 */
package com.dradenix.aqi.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.RemoteViews;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.FileCache;
import com.dradenix.aqi.service.AqiUpdateService;

/**
 * 说明：桌面插件的基类，负责1x1和2x1两种插件的界面更新。
 * 
 */
public class AbstractWidget extends AppWidgetProvider {

    /**
     * Holds the bitmap last returned by getGaugeBitmap; each call overwrites it with a freshly
     * decoded dial.
     */
    private static Bitmap gaugeBitmap;
    /**
     * Rebuilt on every updateWidget call; the static field is shared by both widget types.
     */
    private static RemoteViews views;

    /**
     * Upper bounds are inclusive: 50, 100, 150, 200, 250 and 300. For example, 120 gives light
     * pollution and 301 gives serious pollution; zero or negative values give the best level.
     * 999999 is above 300, so it is checked only after the bands and maps to the no-data text.
     */
    private static String getLevelText(int aqiValue) {
        String value = "";
        if (aqiValue <= 50)
            value = Gl.getContext().getResources().getString(R.string.far_good);
        else if (aqiValue <= 100)
            value = Gl.getContext().getResources().getString(R.string.good);
        else if (aqiValue <= 150)
            value = Gl.getContext().getResources().getString(R.string.light_pollution);
        else if (aqiValue <= 200)
            value = Gl.getContext().getResources().getString(R.string.mild_pollution);
        else if (aqiValue <= 250)
            value = Gl.getContext().getResources().getString(R.string.moderate_pollution);
        else if (aqiValue <= 300)
            value = Gl.getContext().getResources().getString(R.string.more_moderate_pollution);
        else if (aqiValue == 999999)
            value = "暂无数据";
        else
            value = Gl.getContext().getResources().getString(R.string.serious_pollution);
        return value;
    }

    private static void updateWidget(Context context, String type) {

        // Callers pass only "1x1" or "2x1"; with any other type, views stays null when the click
        // intents are attached below.
        views = null; // 重置

        // 加载数据
        Gl.loadCurrentCity();

        if (type.equals("1x1")) {
            String packageName = context.getPackageName();
            views = new RemoteViews(packageName, R.layout.moji_aqi_widget1x1);

            // 没有城市也没有缓存：显示定位中
            if (Gl.getCurrentCity().getCityName().equals("暂无城市") && !FileCache.exists(Gl.getCurrentCity().getCacheId())) {
                views.setTextViewText(R.id.desktopwidget1x1_loc_unknown_prompt1, Gl.getContext().getResources()
                        .getString(R.string.desktopwidget_locating));
                views.setTextViewText(R.id.desktopwidget1x1_location_name_text, "");
                views.setTextViewText(R.id.desktopwidget1x1_aqi_value_text, "");
                views.setTextViewText(R.id.desktopwidget1x1_aqi_level_text, "");
                views.setTextViewText(R.id.desktopwidget1x1_update_time, "");
            }
            // 有城市和缓存，但没有AQI数据
            else if (!Gl.getCurrentCity().getCityName().equals("暂无城市") && Gl.getCurrentCity().getAqi() == 999999
                    && FileCache.exists(Gl.getCurrentCity().getCacheId())) {
                views.setTextViewText(R.id.desktopwidget1x1_loc_unknown_prompt1, "");
                views.setTextViewText(R.id.desktopwidget1x1_location_name_text, Gl.getCurrentCity().getCityName());
                views.setTextViewText(R.id.desktopwidget1x1_aqi_value_text, "");
                // For 999999, getLevelText returns the no-data text, so the level field shows that
                // instead of a band.
                views.setTextViewText(R.id.desktopwidget1x1_aqi_level_text, getLevelText(Gl.getCurrentCity().getAqi()));
                views.setTextViewText(R.id.desktopwidget1x1_update_time, "");
            }
            // 有城市，但没有AQI数据也没有缓存：显示加载中
            else if (!Gl.getCurrentCity().getCityName().equals("暂无城市") && Gl.getCurrentCity().getAqi() == 999999
                    && !FileCache.exists(Gl.getCurrentCity().getCacheId())) {
                views.setTextViewText(R.id.desktopwidget1x1_loc_unknown_prompt1, Gl.getContext().getResources()
                        .getString(R.string.desktopwidget_loading));
                views.setTextViewText(R.id.desktopwidget1x1_location_name_text, Gl.getCurrentCity().getCityName());
                views.setTextViewText(R.id.desktopwidget1x1_aqi_value_text, "");
                views.setTextViewText(R.id.desktopwidget1x1_aqi_level_text, "");
                views.setTextViewText(R.id.desktopwidget1x1_update_time, "");
            }
            // 显示AQI数据
            else {

                views.setTextViewText(R.id.desktopwidget1x1_loc_unknown_prompt1, "");
                views.setTextViewText(R.id.desktopwidget1x1_location_name_text, Gl.getCurrentCity().getCityName());
                // Values above 500 are shown as "500+".
                views.setTextViewText(R.id.desktopwidget1x1_aqi_value_text,
                        (Gl.getCurrentCity().getAqi() > 500 ? "500+" : Gl.getCurrentCity().getAqi() + ""));

                views.setTextViewText(R.id.desktopwidget1x1_aqi_level_text, getLevelText(Gl.getCurrentCity().getAqi()));
                views.setTextViewText(R.id.desktopwidget1x1_update_time, Gl.getCurrentCity().getPublishTimeText());
            }
        } else if (type.equals("2x1")) {
            String packageName = context.getPackageName();
            views = new RemoteViews(packageName, R.layout.moji_aqi_widget2x1);

            // 没有城市也没有缓存：显示定位中
            if (Gl.getCurrentCity().getCityName().equals("暂无城市") && !FileCache.exists(Gl.getCurrentCity().getCacheId())) {
                views.setTextViewText(R.id.desktopwidget2x1_loc_unknown_prompt1, Gl.getContext().getResources()
                        .getString(R.string.desktopwidget_locating));
                views.setTextViewText(R.id.desktopwidget2x1_location_name_text, "");
                views.setTextViewText(R.id.desktopwidget2x1_aqi_level_text, "");
                views.setTextViewText(R.id.desktopwidget2x1_aqi_value_text, "");
                views.setTextViewText(R.id.desktopwidget2x1_update_time, "");
            }
            // 有城市，但没有AQI数据也没有缓存：显示加载中，表盘指针回到初始位置
            else if (!Gl.getCurrentCity().getCityName().equals("暂无城市") && Gl.getCurrentCity().getAqi() == 999999
                    && !FileCache.exists(Gl.getCurrentCity().getCacheId())) {
                views.setTextViewText(R.id.desktopwidget2x1_loc_unknown_prompt1, Gl.getContext().getResources()
                        .getString(R.string.desktopwidget_loading));
                views.setTextViewText(R.id.desktopwidget2x1_location_name_text, Gl.getCurrentCity().getCityName());
                views.setTextViewText(R.id.desktopwidget2x1_aqi_level_text, "");
                views.setTextViewText(R.id.desktopwidget2x1_aqi_value_text, "");
                views.setTextViewText(R.id.desktopwidget2x1_update_time, "");
                // getGaugeBitmap maps 999999 to a 0 degree rotation, so the needle rests at its
                // start position.
                views.setImageViewBitmap(R.id.gauge_animation, getGaugeBitmap(Gl.getCurrentCity().getAqi()));
            }
            // 没有AQI数据
            else if (Gl.getCurrentCity().getAqi() == 999999) {
                views.setTextViewText(R.id.desktopwidget2x1_loc_unknown_prompt1, "");
                views.setTextViewText(R.id.desktopwidget2x1_location_name_text, Gl.getCurrentCity().getCityName());
                views.setTextViewText(R.id.desktopwidget2x1_aqi_value_text, "");
                views.setTextViewText(R.id.desktopwidget2x1_aqi_level_text, getLevelText(Gl.getCurrentCity().getAqi()));
                views.setTextViewText(R.id.desktopwidget2x1_update_time, "");
                views.setImageViewBitmap(R.id.gauge_animation, getGaugeBitmap(Gl.getCurrentCity().getAqi()));
            }
            // 显示AQI数据
            else {
                views.setTextViewText(R.id.desktopwidget2x1_loc_unknown_prompt1, "");
                views.setTextViewText(R.id.desktopwidget2x1_location_name_text, Gl.getCurrentCity().getCityName());
                views.setTextViewText(R.id.desktopwidget2x1_aqi_value_text,
                        (Gl.getCurrentCity().getAqi() > 500 ? "500+" : Gl.getCurrentCity().getAqi() + ""));
                views.setTextViewText(R.id.desktopwidget2x1_aqi_level_text, getLevelText(Gl.getCurrentCity().getAqi()));
                views.setTextViewText(R.id.desktopwidget2x1_update_time, Gl.getCurrentCity().getPublishTimeText());
                views.setImageViewBitmap(R.id.gauge_animation, getGaugeBitmap(Gl.getCurrentCity().getAqi()));
            }
        }

        // Both click intents are attached whichever layout was built. Their different actions keep
        // the two PendingIntents distinct despite the shared request code 0.
        PendingIntent pendingIntent1x1 = PendingIntent.getBroadcast(context, 0, new Intent("com.dradenix.aqi.MOJIAQI_WIDGET1X1"), 0);
        views.setOnClickPendingIntent(R.id.desktopwidget1x1_rlayout, pendingIntent1x1);

        PendingIntent pendingIntent2x1 = PendingIntent.getBroadcast(context, 0, new Intent("com.dradenix.aqi.MOJIAQI_WIDGET2X1"), 0);
        views.setOnClickPendingIntent(R.id.desktopwidget2x1_rlayout, pendingIntent2x1);

        // 更新插件的数据
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        // Updating through the ComponentName applies these views to every placed instance of that
        // widget class.
        ComponentName provider = null;
        if (type.equals("1x1")) {
            // 小插件
            provider = new ComponentName(context, MojiAqiWidget1x1.class);
        } else if (type.equals("2x1")) {
            // 大插件
            provider = new ComponentName(context, MojiAqiWidget2x1.class);
        }

        appManager.updateAppWidget(provider, views);
    }

    /**
     * 说明：通过AQI数值设置表盘的角度
     */
    private static Bitmap getGaugeBitmap(int value) {

        // 对表盘赋值
        gaugeBitmap = BitmapFactory.decodeResource(Gl.getContext().getResources(), R.drawable.gauge_bg_normal_chart_2x1);
        // A value of 0 returns the unrotated dial directly, and a failed decode returns null
        // through the else branch below.
        if (value != 0) {
            if (gaugeBitmap != null) {
                // 表盘角度旋转
                Matrix matrix = new Matrix();
                // 999999 maps to 0, the needle's start position.
                if (value == 999999) { // 暂无数据
                    value = 0;
                } else if (value > 300) { // 大于300的部分按1/4压缩
                    if (value > 500) {
                        value = 500;
                    }
                    // Values from 300 to 500 are squeezed into 300 to 350; for example, 400
                    // becomes 300 + 100 / 4 = 325.
                    value = 300 + (value - 300) / 4;
                }
                // 300 maps to 180 degrees, in integer math: 150 gives 90 and 325 gives 195. The
                // dial turns about its centre.
                matrix.setRotate(value * 180 / 300, gaugeBitmap.getWidth() / 2.0f, gaugeBitmap.getHeight() / 2.0f);
                try {

                    Bitmap rotatedBitmap = Bitmap.createBitmap(gaugeBitmap, 0, 0, gaugeBitmap.getWidth(), gaugeBitmap.getHeight(),
                            matrix, true);
                    // createBitmap can return the source itself, for example when the angle is 0,
                    // so recycling it would destroy the result.
                    if (gaugeBitmap == rotatedBitmap) {
                        return gaugeBitmap;
                    }
                    // The rotated copy replaces the decoded original, whose pixels are released.
                    gaugeBitmap.recycle();
                    gaugeBitmap = rotatedBitmap;
                } catch (OutOfMemoryError e) {
                    // When memory runs out, the unrotated dial is used instead.
                    return gaugeBitmap;
                }
            } else {
                return gaugeBitmap;
            }
        } else {
            return gaugeBitmap;
        }
        return gaugeBitmap;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget callbacks before this code refreshes the widgets.
        super.onReceive(context, intent);

        // Any non-null intent, including actions whose branches are empty, leads to both widgets
        // being refreshed and the next update being scheduled.
        if (intent != null) {
            String action = intent.getAction();
            // A null action makes equals throw; the catch logs it and the refresh below still
            // runs.
            try {
                if (action.equals("android.intent.action.USER_PRESENT") || action.equals("android.intent.action.TIME_SET")
                        || action.equals("android.intent.action.DATE_CHANGED") || action.equals("android.intent.action.TIMEZONE_CHANGED")) {
                } else if (action.equals("com.dradenix.aqi.MOJIAQI_WIDGET1X1") || action.equals("com.dradenix.aqi.MOJIAQI_WIDGET2X1")) {
                    Intent widgetIntent = new Intent(context, Gl.getTabSelectorClass());
                    widgetIntent.setAction(Intent.ACTION_MAIN);
                    // The new-task flag is needed to start an activity from a receiver context,
                    // which is not an activity.
                    widgetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(widgetIntent);
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                }
            } catch (Exception e) {
                Log.e("AbstractWidget", "onReceiver error :" + e);
            }

            // 以上事件都会更新插件
            updateWidget(context, "1x1");
            updateWidget(context, "2x1");

            // Runs after both widgets are refreshed, once per non-null intent.
            AqiUpdateService.scheduleNextUpdate();
        }
    }

    /**
     * Refreshing happens in onReceive, which runs updateWidget after super has dispatched here.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
