/*
 * Application subclass whose static members hold app-wide state: the current city, lazily created
 * helpers, and settings cached from two SharedPreferences stores. onCreate must run first, because
 * it sets the context and both stores that the context- and prefs-backed accessors read. Most
 * settings follow one pattern. A getter loads a null cache field from prefs with a default. A
 * setter writes only when the value differs from the cache, and it updates the cache only after
 * commit() succeeds. refreshWidgets reads the current city, filled by loadCurrentCity, to build
 * both home-screen widget layouts.
 */
package com.dradenix.aqi.global;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RemoteViews;

import com.dradenix.aqi.R;
import com.dradenix.aqi.container.TabSelectorActivity;
import com.dradenix.aqi.model.AqiData;
import com.dradenix.aqi.model.CityStatus;
import com.dradenix.aqi.model.FileCache;
import com.dradenix.aqi.net.NetworkManager;
import com.dradenix.aqi.parser.AqiXmlParser;
import com.dradenix.aqi.widget.MojiAqiWidget1x1;
import com.dradenix.aqi.widget.MojiAqiWidget2x1;

/**
 * Global variables
 */
public class Gl extends Application {

	/**
	 * Set in onCreate and cleared by the first loadCurrentCity call. Only that first load in a
	 * process asks FileCache to delete the city's data file.
	 */
	private static boolean firstRun;
	/**
	 * Held only in memory and cleared through clearNeedsInit.
	 */
	private static boolean needsInit;

	/**
	 * The app's default preference store, read only for checkbox_preference. Every other setting
	 * lives in prefs, the private "MJAqiSettings" file.
	 */
	private static SharedPreferences defaultPrefs;
	private static SharedPreferences prefs;
	private static boolean started;
	private static Context appContext;

	private static String registerCode = null;
	private static AqiData currentCity = null;
	private static NetworkManager updater = null;

	/**
	 * Both are filled together on the first getResolutionIndex call and then kept for the life of
	 * the process.
	 */
	private static Integer resolutionIndex = null;
	private static String screenSize = null;

	private static Animation refreshAnimation = null;

	private static int defaultLevel = LevelDefaults.defaultLevel;

	/**
	 * In-memory flags with no prefs backing, so they start as false again in a new process.
	 */
	private static boolean pending = false;
	private static String cdnSecret = null;

	private static boolean debugMode = false;

	/**
	 * Boxed caches for stored settings. Null means not yet loaded, and each getter fills its field
	 * from prefs once.
	 */
	private static Boolean checkboxPreference = null;
	private static String lastUpdateTime = null;
	private static String startUpdateTime = null;
	private static String endUpdateTime = null;
	private static Float updaterIntervalTime = null;
	private static Integer randomNumber = null;
	private static Integer autoUpdateFailCount = null;
	private static Boolean umengEnabled = null;

	/**
	 * 供widget调用，更新widget中aqinumber，citiename，rating和publishtime
	 */
	public static void refreshWidgets() {
		// Four cases are checked in this order for both layouts. (1) The name equals
		// loadCurrentCity's default and there is no cache file: only the wait message. (2) Another
		// name, aqi 999999, cache file present: the name and rating text but no number. (3) The
		// same but with no cache file: the new-data wait message and the name. (4) Anything else,
		// including the default name with a cache file: full data, with values above 500, e.g.
		// 612, shown as "500+".
		RemoteViews rv1x1 = new RemoteViews(appContext.getPackageName(), R.layout.widget_1x1);
		// 设置等待服务器返回时布局
		if (getCurrentCity().getCityName().equals("暂无城市") && !FileCache.exists(getCurrentCity().getCacheId())) {
			rv1x1.setTextViewText(R.id.ll1x1_waitingForData, appContext.getResources().getString(R.string.please_wait_for_data));
			rv1x1.setTextViewText(R.id.tv_cityName2x1, "");
			rv1x1.setTextViewText(R.id.tv_aqi2x1, "");
			rv1x1.setTextViewText(R.id.tv_rating2x1, "");
			rv1x1.setTextViewText(R.id.tv_updateTime2x1, "");
		} else if (!getCurrentCity().getCityName().equals("暂无城市") && getCurrentCity().getAqi() == 999999 && FileCache.exists(getCurrentCity().getCacheId())) {
			rv1x1.setTextViewText(R.id.ll1x1_waitingForData, "");
			rv1x1.setTextViewText(R.id.tv_cityName2x1, getCurrentCity().getCityName());
			rv1x1.setTextViewText(R.id.tv_aqi2x1, "");
			rv1x1.setTextViewText(R.id.tv_rating2x1, getRatingText(getCurrentCity().getAqi()));
			rv1x1.setTextViewText(R.id.tv_updateTime2x1, "");
		} else if (!getCurrentCity().getCityName().equals("暂无城市") && getCurrentCity().getAqi() == 999999 && !FileCache.exists(getCurrentCity().getCacheId())) {
			rv1x1.setTextViewText(R.id.ll1x1_waitingForData, appContext.getResources().getString(R.string.please_wait_for_new_data));
			rv1x1.setTextViewText(R.id.tv_cityName2x1, getCurrentCity().getCityName());
			rv1x1.setTextViewText(R.id.tv_aqi2x1, "");
			rv1x1.setTextViewText(R.id.tv_rating2x1, "");
			rv1x1.setTextViewText(R.id.tv_updateTime2x1, "");
		} else {
			rv1x1.setTextViewText(R.id.ll1x1_waitingForData, "");
			rv1x1.setTextViewText(R.id.tv_cityName2x1, getCurrentCity().getCityName());
			rv1x1.setTextViewText(R.id.tv_aqi2x1, getCurrentCity().getAqi() > 500 ? "500+" : getCurrentCity().getAqi() + "");
			rv1x1.setTextViewText(R.id.tv_rating2x1, getRatingText(getCurrentCity().getAqi()));
			rv1x1.setTextViewText(R.id.tv_updateTime2x1, getCurrentCity().getPublishText());
		}
		// Tapping the widget sends a broadcast carrying this widget's own action string, with
		// request code 0 and flags 0.
		rv1x1.setOnClickPendingIntent(R.id.desktopwidget1x1_rlayout, PendingIntent.getBroadcast(appContext, 0, new Intent("com.dradenix.aqi.MOJIAQI_WIDGET1X1"), 0));
		ComponentName aqiWidget1x1 = new ComponentName(appContext, MojiAqiWidget1x1.class);
		// Updating by ComponentName pushes the same views to every placed instance of this widget
		// provider.
		AppWidgetManager.getInstance(appContext).updateAppWidget(aqiWidget1x1, rv1x1);

		// Same four cases as the 1x1 layout. The 2x1 layout also sets the rotated indicator in
		// every case except the first.
		RemoteViews rv2x1 = new RemoteViews(appContext.getPackageName(), R.layout.widget_2x1);
		// 设置等待服务器返回时布局
		if (getCurrentCity().getCityName().equals("暂无城市") && !FileCache.exists(getCurrentCity().getCacheId())) {
			rv2x1.setTextViewText(R.id.ll_waitingForData, appContext.getResources().getString(R.string.please_wait_for_data));
			rv2x1.setTextViewText(R.id.tv_cityName, "");
			rv2x1.setTextViewText(R.id.tv_aqi, "");
			rv2x1.setTextViewText(R.id.tv_rating, "");
			rv2x1.setTextViewText(R.id.tv_updateTime, "");
		} else if (!getCurrentCity().getCityName().equals("暂无城市") && getCurrentCity().getAqi() == 999999 && FileCache.exists(getCurrentCity().getCacheId())) {
			rv2x1.setTextViewText(R.id.ll_waitingForData, "");
			rv2x1.setTextViewText(R.id.tv_cityName, getCurrentCity().getCityName());
			rv2x1.setTextViewText(R.id.tv_aqi, "");
			rv2x1.setTextViewText(R.id.tv_rating, getRatingText(getCurrentCity().getAqi()));
			rv2x1.setTextViewText(R.id.tv_updateTime, "");
			rv2x1.setImageViewBitmap(R.id.mojiIndicator, buildIndicatorBitmap(getCurrentCity().getAqi()));
		} else if (!getCurrentCity().getCityName().equals("暂无城市") && getCurrentCity().getAqi() == 999999 && !FileCache.exists(getCurrentCity().getCacheId())) {
			rv2x1.setTextViewText(R.id.ll_waitingForData, appContext.getResources().getString(R.string.please_wait_for_new_data));
			rv2x1.setTextViewText(R.id.tv_cityName, getCurrentCity().getCityName());
			rv2x1.setTextViewText(R.id.tv_aqi, "");
			rv2x1.setTextViewText(R.id.tv_rating, "");
			rv2x1.setTextViewText(R.id.tv_updateTime, "");
			rv2x1.setImageViewBitmap(R.id.mojiIndicator, buildIndicatorBitmap(getCurrentCity().getAqi()));
		} else {
			rv2x1.setTextViewText(R.id.ll_waitingForData, "");
			rv2x1.setTextViewText(R.id.tv_cityName, getCurrentCity().getCityName());
			rv2x1.setTextViewText(R.id.tv_aqi, getCurrentCity().getAqi() > 500 ? "500+" : getCurrentCity().getAqi() + "");
			rv2x1.setTextViewText(R.id.tv_rating, getRatingText(getCurrentCity().getAqi()));
			rv2x1.setTextViewText(R.id.tv_updateTime, getCurrentCity().getPublishText());
			rv2x1.setImageViewBitmap(R.id.mojiIndicator, buildIndicatorBitmap(getCurrentCity().getAqi()));
		}
		rv2x1.setOnClickPendingIntent(R.id.desktopwidget2x1_rlayout, PendingIntent.getBroadcast(appContext, 0, new Intent("com.dradenix.aqi.MOJIAQI_WIDGET2X1"), 0));
		ComponentName aqiWidget2x1 = new ComponentName(appContext, MojiAqiWidget2x1.class);
		AppWidgetManager.getInstance(appContext).updateAppWidget(aqiWidget2x1, rv2x1);
	}

	/**
	 * @return whether umeng is enabled
	 */
	public static boolean isUmengEnabled() {
		// Read once from prefs with a default of true, then served from the cache.
		if (umengEnabled == null) {
			umengEnabled = prefs.getBoolean("umeng", true);
		}
		return umengEnabled;
	}

	/**
	 * Clears the needs-init flag.
	 */
	public static void clearNeedsInit() {
		// Clears only the in-memory flag; nothing is written to prefs.
		needsInit = false;
	}

	/**
	 * Defaults to 0 when nothing is stored under "auto_update_fail_count".
	 */
	public static int getAutoUpdateFailCount() {
		if (autoUpdateFailCount == null) {
			autoUpdateFailCount = prefs.getInt("auto_update_fail_count", 0);
		}
		return autoUpdateFailCount;
	}

	/**
	 * @param updaterIntervalTime
	 */
	public static void setUpdaterIntervalTime(float updaterIntervalTime) {
		// Equal values are not rewritten. If commit() returns false the cache keeps its old value,
		// so a later call with the same value tries again.
		if (Gl.updaterIntervalTime == null || !Gl.updaterIntervalTime.equals(updaterIntervalTime)) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor.putFloat("UpdaterIntervalTime", updaterIntervalTime).commit()) {
				Gl.updaterIntervalTime = updaterIntervalTime;
			}
		}
	}

	public static void setAutoUpdateFailCount(int autoUpdateFailCount) {
		if (Gl.autoUpdateFailCount == null || !Gl.autoUpdateFailCount.equals(autoUpdateFailCount)) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor.putInt("auto_update_fail_count", autoUpdateFailCount).commit()) {
				Gl.autoUpdateFailCount = autoUpdateFailCount;
			}
		}
	}

	/**
	 * @param registerCode
	 */
	public static void setRegisterCode(String registerCode) {
		// Stored under "UserRegisterdCode", the same key getRegisterCode reads. UrlBuilder puts
		// this value into most request queries.
		if (Gl.registerCode == null || !Gl.registerCode.equals(registerCode)) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor.putString("UserRegisterdCode", registerCode).commit()) {
				Gl.registerCode = registerCode;
			}
		}
	}

	/**
	 * @param isStarted
	 */
	public static void setStarted(boolean isStarted) {
		started = isStarted;
	}

	/**
	 * @return the appContext
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * Bands are tested upward and the first bound reached wins: 50 → a_level, 175 → d_level, 300 →
	 * f_level. The 999999 test comes after 300 and before the catch-all. So 999999 yields the
	 * fixed literal, while any other value above 300, e.g. 420, gives g_level.
	 */
	private static String getRatingText(int aqi) {
		// Set title text by AQI
		if (aqi <= 50) {
			return appContext.getResources().getString(R.string.a_level);
		} else if (aqi <= 100) {
			return appContext.getResources().getString(R.string.b_level);
		} else if (aqi <= 150) {
			return appContext.getResources().getString(R.string.c_level);
		} else if (aqi <= 200) {
			return appContext.getResources().getString(R.string.d_level);
		} else if (aqi <= 250) {
			return appContext.getResources().getString(R.string.e_level);
		} else if (aqi <= 300) {
			return appContext.getResources().getString(R.string.f_level);
		} else if (aqi == 999999) {
			return "暂无数据";
		} else {
			return appContext.getResources().getString(R.string.g_level);
		}
	}
	
	/**
	 * Fixed value that UrlBuilder sends as PartnerID or PartnerKey.
	 */
	public static String getPartnerId() {
		return "5068";
	}

	/**
	 * UrlBuilder.getSignedUrl reads this value through getCdnSecret when signing paths.
	 */
	public static void setCdnSecret(String cdnSecret) {
		if (Gl.cdnSecret == null || !Gl.cdnSecret.equals(cdnSecret)) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor.putString("CDNSecret", cdnSecret).commit()) {
				Gl.cdnSecret = cdnSecret;
			}
		}
	}

	/**
	 * Rotates the indicator by the AQI value.
	 */
	private static Bitmap buildIndicatorBitmap(int aqi) {
		// Decoded fresh on each call. An aqi of 0 or a failed decode returns the bitmap unrotated.
		Bitmap iBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.indicator_large_on);

		if (aqi == 0 || iBitmap == null) {
			return iBitmap;
		}

		float val = 0;
		int DRAW_SCALE = 300;

		Matrix m = new Matrix();
		if (aqi == 999999) {
			val = 0;
		} else {
			// Above 300 the scale is compressed fourfold and capped at 500, so 301..500 maps to
			// 300..350: 400 → 325, and 600 → 500 → 350.
			if (aqi > 300) {
				if (aqi > 500) {
					aqi = 500;
				}
				aqi = (aqi - 300) / 4 + 300;
			}
			// Integer math at 180 degrees per 300 units, truncated: 100 → 60°, 55 → 33°, 325 (from
			// 400) → 195°, and the 350 cap → 210°. 999999 gets 0°.
			val = 180 * aqi / DRAW_SCALE;
		}

		// The rotation is about the bitmap's centre.
		m.setRotate(val, ((float) iBitmap.getWidth() / 2), ((float) iBitmap.getHeight() / 2));
		try {
			Bitmap newBitmap = Bitmap.createBitmap(iBitmap, 0, 0, iBitmap.getWidth(), iBitmap.getHeight(), m, true);
			// createBitmap can return the source itself, so the source is recycled only when a
			// different bitmap comes back. On OutOfMemoryError the unrotated bitmap is returned.
			if (iBitmap != newBitmap) {
				iBitmap.recycle();
				iBitmap = newBitmap;
			}
		} catch (OutOfMemoryError ex) {
			// Keep the unrotated bitmap
		}
		return iBitmap;
	}

	/**
	 * Defaults to the empty string until setRegisterCode stores a code.
	 */
	public static String getRegisterCode() {
		if (registerCode == null) {
			registerCode = prefs.getString("UserRegisterdCode", "");
		}
		return registerCode;
	}

	/**
	 * @param lastUpdateTime
	 */
	public static void setLastUpdateTime(String lastUpdateTime) {
		if (Gl.lastUpdateTime == null || !Gl.lastUpdateTime.equals(lastUpdateTime)) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor.putString("LastUpdateTime", lastUpdateTime).commit()) {
				Gl.lastUpdateTime = lastUpdateTime;
			}
		}
	}

	/**
	 * @param startUpdateTime
	 */
	public static void setStartUpdateTime(String startUpdateTime) {
		if (Gl.startUpdateTime == null || !Gl.startUpdateTime.equals(startUpdateTime)) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor.putString("StartUpdateTime", startUpdateTime).commit()) {
				Gl.startUpdateTime = startUpdateTime;
			}
		}
	}

	/**
	 * @param endUpdateTime
	 */
	public static void setEndUpdateTime(String endUpdateTime) {
		if (Gl.endUpdateTime == null || !Gl.endUpdateTime.equals(endUpdateTime)) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor.putString("EndUpdateTime", endUpdateTime).commit()) {
				Gl.endUpdateTime = endUpdateTime;
			}
		}
	}

	/**
	 * Fixed identifiers that UrlBuilder puts into request queries.
	 */
	public static String getVersionNo() {
		return "11001";
	}

	public static String getDeviceVersion() {
		return "100";
	}

	public static String getVersionType() {
		return "1";
	}

	/**
	 * 功能: 返回当前城市信息
	 * @return AqiData
	 */
	public static AqiData getCurrentCity() {
		// Created on the first request, so callers never get null. loadCurrentCity fills this same
		// object in place.
		if (currentCity == null) {
			currentCity = new AqiData();
		}
		return currentCity;
	}

	/**
	 * 功能: 保存当前城市
	 * @return boolean
	 */
	public static boolean saveCurrentCity() {
		// Writes the two keys that loadCurrentCity reads back. It uses the field directly, so
		// getCurrentCity or loadCurrentCity must have created the object first.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("CityID", currentCity.getCacheId());
		editor.putString("CityName", currentCity.getCityName());
		return editor.commit();
	}

	/**
	 * 功能: 加载当前城市
	 * @return boolean
	 */
	public static boolean loadCurrentCity() {
		AqiData city = getCurrentCity();
		city.setCacheId(prefs.getInt("CityID", 0));
		// The defaults are id 0 and the name that refreshWidgets compares against to detect that
		// no city is set.
		city.setCityName(prefs.getString("CityName", "暂无城市"));
		boolean result = false;

		// firstRun is set only in onCreate, so this runs once per process, before the existence
		// check below. That first load therefore parses nothing if the delete removes the file.
		if (firstRun) {
			firstRun = false;
			// Delete the cached data file on the first load
			FileCache.delete(city.getCacheId());
		}

		// Id 0 leaves the status unchanged and returns false. Otherwise the status starts as
		// no-data and becomes ready only after a successful parse, which is the only path that
		// returns true.
		if (city.getCacheId() != 0) {
			// Set default state with no data
			city.setStatus(CityStatus.ECityNoData);
			// Parse data file if exists
			if (FileCache.exists(city.getCacheId())) {
				AqiXmlParser parse = new AqiXmlParser();
				try {
					parse.parse(city);
					city.setStatus(CityStatus.ECityReady);
					result = true;
				} catch (Exception e) {
					city.setStatus(CityStatus.ECityNoData);
				}
			}
		}

		return result;
	}

	/**
	 * @return NetworkManager
	 */
	public static NetworkManager getUpdater() {
		// One shared NetworkManager, created lazily. releaseUpdater quits it and clears the field,
		// so the next call builds a new one.
		if (null == updater) {
			updater = new NetworkManager();
		}
		return updater;
	}

	/**
	 * Releases the updater.
	 *
	 */
	public static void releaseUpdater() {
		if (null != updater) {
			updater.quit();
			updater = null;
		}
	}

	/**
	 * @return Resolution index
	 */
	public static int getResolutionIndex() {
		// Computed once and cached. screenSize is stored short side first whatever the
		// orientation, e.g. 800×480 gives "480*800".
		if (resolutionIndex == null) {
			WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int w = d.getWidth();
			@SuppressWarnings("deprecation")
			int h = d.getHeight();

			if (w > h) {
				screenSize = h + "*" + w;
			}else {
				screenSize = w + "*" + h;
			}
			// Each resolution matches in both orientations. 1196×720 is also folded into
			// SR_720_1184, and any unlisted size stays SR_OTHER.
			ScreenResolution res = ScreenResolution.SR_OTHER;
			if ((w == 320 && h == 480) || (w == 480 && h == 320)) {
				res = ScreenResolution.SR_320_480;
			} else if ((w == 240 && h == 320) || (w == 320 && h == 240)) {
				res = ScreenResolution.SR_240_320;
			} else if ((w == 480 && h == 800) || (w == 800 && h == 480)) {
				res = ScreenResolution.SR_480_800;
			} else if ((w == 480 && h == 854) || (w == 854 && h == 480)) {
				res = ScreenResolution.SR_480_854;
			} else if ((w == 360 && h == 640) || (w == 640 && h == 360)) {
				res = ScreenResolution.SR_360_640;
			} else if ((w == 400 && h == 240) || (w == 240 && h == 400)) {
				res = ScreenResolution.SR_240_400;
			} else if ((w == 960 && h == 640) || (w == 640 && h == 960)) {
				res = ScreenResolution.SR_640_960;
			} else if ((w == 960 && h == 540) || (w == 540 && h == 960)) {
				res = ScreenResolution.SR_540_960;
			} else if ((w == 1280 && h == 800) || (w == 800 && h == 1280)) {
				res = ScreenResolution.SR_800_1280;
			} else if ((w == 1280 && h == 720) || (w == 720 && h == 1280)) {
				res = ScreenResolution.SR_720_1280;
			} else if ((w == 1184 && h == 720) || (w == 720 && h == 1184) || (w == 1196 && h == 720) || (w == 720 && h == 1196)) {
				res = ScreenResolution.SR_720_1184;
			} else if ((w == 1024 && h == 600) || (w == 600 && h == 1024)) {
				res = ScreenResolution.SR_600_1024;
			}
			// The result is the enum ordinal, so reordering ScreenResolution changes the index
			// callers get (SR_OTHER is currently 6).
			resolutionIndex = res.ordinal();
		}
		return resolutionIndex;
	}

	/**
	 * 功能: Returns whether this app is started.
	 * 
	 * @return true, if is started, else false, if not started.
	 */
	public static boolean isStarted() {
		return started;
	}

	/**
	 * @return Animation
	 */
	public static Animation getRefreshAnimation() {
		if (refreshAnimation == null) {
			// One shared instance. The duration from the resource is overridden to 200 ms right
			// after loading.
			refreshAnimation = AnimationUtils.loadAnimation(appContext, R.anim.refresh_circle);
			refreshAnimation.setDuration(200);
		}

		return refreshAnimation;
	}

	/**
	 * 功能: Returns whether is pending
	 * 
	 * @return true, if is pending, else false, if not pending.
	 */
	public static boolean isPending() {
		return pending;
	}

	/**
	 * @param pending
	 */
	public static void setPending(boolean pending) {
		Gl.pending = pending;
	}

	/**
	 * 功能: 获取CDN的密钥
	 * @return String
	 */
	public static String getCdnSecret() {
		if (cdnSecret == null) {
			cdnSecret = prefs.getString("CDNSecret", "");
		}
		return cdnSecret;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static Class getTabSelectorClass() {
		return TabSelectorActivity.class;
	}

	/**
	 * Dropping the cache makes the next getCheckboxPreference re-read the default store.
	 */
	public static void clearCheckboxPreference() {
		checkboxPreference = null;
	}

	public static boolean getCheckboxPreference() {
		if (checkboxPreference == null) {
			checkboxPreference = defaultPrefs.getBoolean("checkbox_preference", true);
		}
		return checkboxPreference;
	}

	public static String getLastUpdateTime() {
		if (lastUpdateTime == null) {
			lastUpdateTime = prefs.getString("LastUpdateTime", "1970-01-01 00:00:00");
		}
		return lastUpdateTime;
	}

	/**
	 * @return the startUpdateTime
	 */
	public static String getStartUpdateTime() {
		if (startUpdateTime == null) {
			startUpdateTime = prefs.getString("StartUpdateTime", "07:30");
		}
		return startUpdateTime;
	}

	/**
	 * @return the endUpdateTime
	 */
	public static String getEndUpdateTime() {
		if (endUpdateTime == null) {
			endUpdateTime = prefs.getString("EndUpdateTime", "23:30");
		}
		return endUpdateTime;
	}
	
	public static float getUpdaterIntervalTime(){
		if(updaterIntervalTime == null){
			// Defaults to 4 when no float is stored under "UpdaterIntervalTime".
			updaterIntervalTime = prefs.getFloat("UpdaterIntervalTime", 4);
		}
		return updaterIntervalTime;
	}

	/**
	 * Returns a stored number in [-15, 15], generating a new one if missing or out of range.
	 */
	public static int getRandomNumber(){
		// currentTimeMillis() % 31 is 0..30, so subtracting 15 gives -15..15; e.g. a remainder of
		// 7 gives -8. A new number is made only when the stored value is missing (the -100
		// default) or outside that range, so a valid stored number stays fixed across runs.
		if(randomNumber == null){
			randomNumber = prefs.getInt("RandomNumber", -100);
			if(randomNumber == -100||randomNumber > 15||randomNumber < -15){
				int newRandomNumber = (int)(System.currentTimeMillis()%31)-15;
				if(randomNumber==null||!randomNumber.equals(newRandomNumber)){
					SharedPreferences.Editor editor = prefs.edit();
					if (editor.putInt("RandomNumber", newRandomNumber).commit()) {
						randomNumber = newRandomNumber;
					}
				}
			}
		}
		return randomNumber;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Both preference stores come from appContext. The context- and prefs-backed accessors
		// rely on all three being set before their first call.
		appContext = getApplicationContext();
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefs = appContext.getSharedPreferences("MJAqiSettings", Context.MODE_PRIVATE);

		// Marks the next loadCurrentCity as the first of this process.
		firstRun = true;
	}
}
