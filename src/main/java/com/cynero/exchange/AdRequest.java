package com.cynero.exchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.cynero.common.CommonUtil;
import com.cynero.common.Config;
import com.cynero.common.DeviceUtil;
import com.cynero.common.Logger;
import com.cynero.model.Promoter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AdRequest represents a client of the ADM server request.
 */
public final class AdRequest {
	// The slot id; if it is empty, the app key is sent instead.
	public String slotId = "";
	// The context of the client
	public Context context;
	// The layout type of the request
	public int layoutType;
	// Whether fetch more ads
	public boolean more;
	/**
	 * The sid is sent only when pageIndex is above 1.
	 */
	public int pageIndex = -1;
	// Session ID, used for requesting the next page of data.
	public String sid = "";

	// if autofill ( Integer 0,1 , represent false and true )
	private int autofill = 1;
	// the real url of the fetch image of the landing page
	public String landingImage = "";
	// require the description of the image
	private int requireDesc = 1;
	private int offset = 0;
	// the keywords of the request.
	private String keywords = "";

	// the callback for the data loading
	private LoadCallback listener = null;

	/**
	 * Set by load() from keywords and autofill, e.g. keywords "game" with autofill 1 gives
	 * "EXCHANGE_PRELOAD_ADS_game_1". Requests with the same keywords and autofill share one cache.
	 */
	String prefsName;

	public AdRequest() {

	}

	public AdRequest(String slotId) {
		this.slotId = slotId;
	}

	// Parse the response string.
	ArrayList parseResponse(JSONObject jsonObject) {
		ArrayList ads = new ArrayList();
		if (jsonObject == null) {
			Logger.warn(Config.logTag, "failed requesting");
			return ads;
		}
		try {

			// status is compared as the string "1". A missing key throws JSONException, which
			// skips every switch below; ads parsed so far are still returned.
			if ("1".equals(jsonObject.getString("status"))) {
				JSONArray promoters = jsonObject.getJSONArray("promoters");
				JSONObject promoter;
				for (int index = 0; index < promoters.length(); index++) {
					promoter = (JSONObject) promoters.get(index);
					// Parse the object into a Promoter
					Promoter ad = Promoter.fromJson(promoter);
					ads.add(ad);
				}
			} else {
				Logger.warn(Config.logTag, "failed requesting");
			}
			// the filter switch
			if (jsonObject.has("filter")) {
				// These server switches change the static Config, so they affect every later
				// request.
				Config.filterInstalled = jsonObject.getString("filter").equals("1");
			}
			if (jsonObject.has("show_size")) {
				String needShow = jsonObject.getString("show_size");
				if (needShow != null) {
					if ("1".equals(needShow)) {
						Config.showSize = true;
					} else {
						Config.showSize = false;
					}
				}
			}
			if (jsonObject.has("sid")) {
				this.sid = jsonObject.getString("sid");
			}
			// the interval switch
			if (jsonObject.has("interval")) {
				// The server sends seconds, e.g. 30 becomes 30000 ms.
				Config.interval = jsonObject.getInt("interval") * 1000;
			}
			// the preload switch
			if (jsonObject.has("preload")) {
				// Needs context, so load() must have run first. A stored 1 makes the next load
				// with this prefsName read the cache first.
				SharedPreferences.Editor editor = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE)
						.edit();
				editor.putInt("PRELOAD", jsonObject.getInt("preload"));
				editor.commit();
			}
			// the fetch image url of landing page
			if (jsonObject.has("landing_image")) {
				landingImage = jsonObject.getString("landing_image");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ads;
	}

	// Build the parameters of the request; null if neither slot id nor app key is set.
	Map buildParams() {
		Map params = new HashMap();

		try {

			// Set the Protocol version
			params.put("sdk_version", Config.sdkVersion);
			params.put("protocol_version", Config.protocolVersion);
			// Set the slot id
			if (CommonUtil.isEmpty(slotId)) {
				if (CommonUtil.isEmpty(DeviceUtil
						.getAppKey(context))) {

					Logger.warn(Config.logTag,
							"Both UMENG_APPKEY and UMENG_SLOTID are empty, "
									+ "please specify either one. Request aborted.");
					return null;
				} else {
					params.put("app_key", DeviceUtil
							.getAppKey(context));
				}
			}

			else {
				params.put("slot_id", slotId);
			}

			params.put(
					"device_id",
					DeviceUtil
							.getDeviceId(context));

			// Set the device model
			params.put("device_model", Build.MODEL);
			// Set the app version
			params.put(
					"app_version",
					DeviceUtil
							.getAppVersion(context));

			// Set the operation system
			params.put("os", "android");
			// Set the layout type
			params.put("layout_type", layoutType);
			// Set the os version
			params.put("os_version", Build.VERSION.RELEASE);

			Configuration config = new Configuration();
			Settings.System.getConfiguration(context.getContentResolver(),
					config);
			if (config.locale != null) {
				params.put("locale", config.locale.getDisplayName());
			} else {
				// With no locale, the literal string "null" is sent.
				params.put("locale", "null");
			}

			params.put("timezone", CommonUtil
					.getTimezone(context));
			params.put("resolution", DeviceUtil
					.getResolution(context));
			try {
				String[] access = DeviceUtil
						.getNetworkAccess(context);
				params.put("access", access[0]);
				// The subtype is sent only for "2G/3G".
				if ("2G/3G".equals(access[0])) {
					params.put("access_subtype", access[1]);
				}

			} catch (Exception e) {
				params.put("access", "Unknown");
			}

			params.put("carrier", DeviceUtil.getCarrier(context));

			double[] location = DeviceUtil.getLocation(context);
			params.put("lat", String.valueOf(location[0]));
			params.put("lng", String.valueOf(location[1]));

			params.put("cpu", DeviceUtil.getCpu());
			String now = CommonUtil.currentTimeString();
			// Expects a date and a time separated by a space. Without the space, index 1 throws,
			// and the outer catch returns the params gathered so far.
			String date = now.split(" ")[0];
			String time = now.split(" ")[1];
			params.put("date", date);
			params.put("time", time);
			params.put("timezone", CommonUtil.getTimezone(context));
			if (keywords == null || "".equals(keywords)) {
				;
			} else {
				params.put("keywords", keywords);
			}
			// autofill and require_desc are sent only when they differ from the default 1.
			if (autofill != 1) {
				params.put("autofill", autofill);
			}
			if (requireDesc != 1) {
				params.put("require_desc", requireDesc);
			}

			if (!CommonUtil.isEmpty(sid) && pageIndex > 1) {
				params.put("sid", sid);
				Logger.info(Config.logTag, "sid = " + sid + "\tpage_index = "
						+ pageIndex);
			}
			if (more) {
				params.put("more", 1);
			}

		} catch (Exception e) {
			// Any failure here returns the partial map, not null. Only missing slot id and app key
			// give null.
			e.printStackTrace();
			Logger.error(Config.logTag, "ERROR GET INPUT.");
		}
		return params;
	}

	/**
	 * start new thread to load the data from server.
	 * 
	 * @param context
	 *            the context of the client
	 * @param callback
	 *            the callback for the loaded data
	 */

	public void load(Context context, LoadCallback callback) {
		// prefsName and context must be set here, before the loader thread reads them.
		this.prefsName = "EXCHANGE_PRELOAD_ADS_" + keywords + "_"
				+ autofill;
		this.context = context;
		if (Config.chineseOnly) {
			if (!DeviceUtil.isChinese(this.context)) {
				Logger.warn(Config.logTag, "English os can not show ads");
				// callback must not be null. Both callback and listener get status 0.
				callback.onResult(0, null);
				if (this.listener != null) {
					listener.onResult(0, null);
				}
				return;
			}
		}
		SharedPreferences preloadPref = this.context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		// preload already opened; the cache holds the first page only
		if (!more && preloadPref.getInt("PRELOAD", 0) == 1) {
			PreloadCallback preloadCallback = new PreloadCallback(this,
					callback);
			AdLoader loader = new AdLoader(this, preloadCallback,
					1);
			loader.start();
		}
		// start the AdLoader thread
		else {
			AdLoader loader = new AdLoader(this, callback,
					0);
			loader.start();
		}
	}

}
