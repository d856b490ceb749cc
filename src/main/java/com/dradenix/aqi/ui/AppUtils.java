/*
 * Stateless static helpers that read through Gl.getContext(): they resolve a resource name to its
 * id in the app's own package, turn an "HH:mm" string into a Date on today's date, and read the
 * airplane-mode system setting.
 */
package com.dradenix.aqi.ui;

import android.provider.Settings;
import android.util.Log;

import com.dradenix.aqi.global.Gl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>应用工具类</p>
 */
public final class AppUtils {
    /**
     * <p>获取资源名对应的{@link Integer}值
     * @param idName {@link String}类型的资源名
     * @param type 所属类型
     * @return {@link Integer}类型的标识符id</p>
     */
    public static int getResourceId(String idName, String type) {
    	
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return Gl.getContext().getResources().getIdentifier(idName, type,
        		Gl.getContext().getPackageName());
    }
    
    /**
     * <p>返回今天当天日期下的，时分对应的时间</p>
     * @param strHHMM 小时和分钟
     * @return {@link Date}类型</p>
     */
    public static Date parseTodayTime(String strHHMM) {
        final Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added; e.g. a raw month of 2 becomes 3, which
        // matches the "MM" field of the parse pattern.
        final int currentMonth = calendar.get(Calendar.MONTH) + 1;
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        final String strDateTime =
            currentYear + "-" + currentMonth + "-" + currentDay + "  " + strHHMM;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Stays null when parsing fails, so callers must handle a null return for malformed input.
        Date date = null;
        try {
            date = simpleDateFormat.parse(strDateTime);
        } catch (ParseException e) {
            Log.e("Util", " date parse", e);
        }
        return date;
    }

    
    /**
     * <p>当前是否是飞行模式</p>
     * @return {@link Boolean#TRUE}当前是飞行模式<br/>
     * {@link Boolean#FALSE}当前不是飞行模式</p>
     */
    public static boolean isAirplaneModeOn() {
        // The setting defaults to 0 when it is absent, so a missing value reads as airplane mode
        // off.
        return Settings.System.getInt(Gl.getContext().getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }
}
