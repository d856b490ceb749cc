/*
 * Answers two device questions from system services and keeps no state. isNetworkAvailable needs
 * an active network whose NetworkInfo reports it is available. getImei returns the
 * TelephonyManager device id, or an empty string when that is null.
 */
package com.dradenix.aqi.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * <p>网络工具类</p>
 */
public final class NetworkUtil {
    /**
     * <p>当前是否有可用网络，无活动网络时为false</p>
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * <p>设备IMEI，取不到时为空串，以免url中出现"null"</p>
     */
    public static String getImei(Context context) {
        String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        return imei == null ? "" : imei;
    }
}
