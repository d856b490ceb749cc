package com.dradenix.aqi.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>日期工具</p>
 */
public final class DateDiffUtil {
    /**
     * <p>比较当前日期与传递的日期相差的天数</p>
     * @param strDate 形如2010-9-18的日期
     * @return {@link Integer}类型的相差天数, 0为今天，1为昨天, -1为明天</p>
     */
    public static int daysBetween(String strDate) {
        final Date now = new Date();
        // Sets now to midnight today so the difference counts days from the start of today;
        // milliseconds are kept.
        now.setHours(0);
        now.setMinutes(0);
        now.setSeconds(0);
        
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int betweenDays = 0;
        try {
            final Date formatDate = simpleDateFormat.parse(strDate);
            final long diff = now.getTime() - formatDate.getTime();
            // Rounded to whole days, so the milliseconds left on now and a daylight-saving hour
            // don't shift the count: tomorrow gives -1 and the day after -2.
            betweenDays = (int) Math.round(diff / (1000.0 * 3600 * 24));
            
            // If rounding gives 0 but the day of month differs, fall back to the difference
            // between weekdays.
            if (betweenDays == 0 && formatDate.getDate() != now.getDate()) {
                betweenDays = now.getDay() - formatDate.getDay();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // Returns 0 when strDate does not parse.
        return betweenDays;
    }
}
