/*
 * Maps an AnimType to a pair of enter and exit animation resource ids and applies them to the
 * given Activity's pending transition. On platform levels up to and including DONUT the call does
 * nothing.
 */
package com.dradenix.aqi.ui;

import android.app.Activity;
import android.os.Build;

/**
 * <p>Activity切换动画工具</p>
 */
public final class ActivityTransition {
    /**
     * <p>设置Activity切换动画</p>
     * @param act 目标activity
     * @param animType 动画类型
     */
    @SuppressWarnings("unused")
    public static void overrideTransition(Activity act, AnimType animType) {
        // 版本号2.0，才可以使用overridePendingTransition这个方法
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            int enterAid = 0;
            int exitAid = 0;
            // Every AnimType constant has a case, so neither id stays 0; a null animType makes the
            // switch throw NullPointerException.
            switch (animType) {
            case EAnimTopInAndOut:
                enterAid = 2130968597;
                exitAid = 2130968598;
                break;
            case EAnimScale:
                enterAid = 2130968599;
                exitAid = 2130968600;
                break;
            }
            
            Placeholder placeholder = new Placeholder();
            act.overridePendingTransition(enterAid, exitAid);
        }
    }
}
