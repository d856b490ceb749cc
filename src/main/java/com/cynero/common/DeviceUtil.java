/*
 * Reads facts about the device, the host app and the network from the Context's system services
 * and package manager. The methods share no state except the preload time, which setPreloadTime
 * stores and getPreloadTime reads as a millisecond long under the key "time" in the private
 * preferences file EXCHANGE_PRELOAD_TIME. Several lookups return a fallback when the answer is
 * missing: null for the app key or version, zeros for the location, "Unknown" for the network and
 * false for the package check.
 */
package com.cynero.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Date;

public final class DeviceUtil {

	// The app key is the application meta-data the request's warning names.
	public static String getAppKey(Context context) {
		// Any failure falls to the catch and yields null, including an app with no meta-data,
		// where metaData is null and the chained getString throws.
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("UMENG_APPKEY");
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDeviceId(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes before height, joined by an asterisk, in the current orientation: a 720 by
		// 1280 portrait screen gives "720*1280".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	// {access, subtype}: "Wi-Fi", "2G/3G" with the mobile subtype, or "Unknown".
	public static String[] getNetworkAccess(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Having no active network gives the same answer as an unrecognised network type below.
		if (info == null) {
			return new String[] { "Unknown", "Unknown" };
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return new String[] { "Wi-Fi", "" };
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Every mobile connection gets the label 2G/3G whatever its generation; only the
			// subtype name, such as "LTE", tells them apart.
			return new String[] { "2G/3G", info.getSubtypeName() };
		}
		return new String[] { "Unknown", "Unknown" };
	}

	public static String getCarrier(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName();
	}

	// {latitude, longitude} of the last network fix, 0 when there is none.
	public static double[] getLocation(Context context) {
		// A missing permission or provider throws here; it is logged and treated like having no
		// fix.
		try {
			Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				return new double[] { location.getLatitude(), location.getLongitude() };
			}
		} catch (Exception e) {
			Logger.debug(Config.logTag, "No location", e);
		}
		return new double[] { 0, 0 };
	}

	public static String getCpu() {
		return Build.CPU_ABI;
	}

	public static boolean isChinese(Context context) {
		// Only the language is compared, so zh_CN and zh_TW both count as Chinese.
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	public static boolean isInstalled(String packageName, Context context) {
		// Null or empty names return false before the package manager is asked.
		if (CommonUtil.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// Side of the loading spinner: 48dp in pixels.
	public static int getLoadingSize(Context context) {
		// Density converts dp to pixels and the cast truncates: at density 1.5, 48 becomes 72; at
		// 1.33 it becomes 63 rather than 63.84.
		return (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	public static Date getPreloadTime(Context context) {
		// If nothing was ever stored, the default 0 makes this Date(0), the epoch.
		return new Date(context.getSharedPreferences("EXCHANGE_PRELOAD_TIME", Context.MODE_PRIVATE).getLong("time", 0));
	}

	public static void setPreloadTime(Context context, Date date) {
		SharedPreferences.Editor editor = context.getSharedPreferences("EXCHANGE_PRELOAD_TIME", Context.MODE_PRIVATE).edit();
		editor.putLong("time", date.getTime());
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}
}
