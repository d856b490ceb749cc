/*
 * Fetches ads off the main thread and hands the parsed list to a ResultHandler, which calls back
 * on the handler's thread. Mode 1 parses the cached first page; any other mode asks the servers
 * and, for a first page, refreshes that cache. A failed, empty or unparseable result is sent as
 * null.
 */
package com.cynero.exchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cynero.common.Config;
import com.cynero.common.DeviceUtil;
import com.cynero.common.Logger;
import com.cynero.common.NetUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

// Thread that loads the ads from the server (mode 0) or from the preload cache (mode 1).
final class AdLoader extends Thread {
	int mode;
	LoadCallback callback;
	private Handler handler;
	final AdRequest request;

	public AdLoader(AdRequest request, LoadCallback callback, int mode) {
		// The handler is created in the constructor, so it binds to the Looper of the thread that
		// builds the loader, not to this worker thread.
		this.handler = new ResultHandler(this);
		this.request = request;
		this.callback = callback;
		this.mode = mode;
	}

	public void run() {

		ArrayList data = null;

		if (mode == 1) {
			data = readPreload();
		} else {
			data = requestLive();
		}

		Message msg = new Message();
		msg.obj = data;
		handler.sendMessage(msg);
	}

	private ArrayList requestLive() {
		String resStr = null;

		Map params = request.buildParams();
		if (params == null) {
			return null;
		}
		// The request URLs are tried in order and the first non-null response wins; if all fail
		// the result is null.
		for (int i = 0; i < Config.requestUrls.length; i++) {
			resStr = NetUtil.request(params, Config.requestUrls[i]);
			if (resStr != null) {
				break;
			}
		}
		if (resStr == null) {
			return null;
		}
		Logger.info(Config.logTag, "\trequestLive get resStr:\t" + resStr);
		try {
			JSONObject jsonObject = new JSONObject(resStr);
			ArrayList ads = request.parseResponse(jsonObject);
			// If the result is not empty, cache it to preloading.
			if (ads != null && ads.size() > 0) {
				// Only first pages are cached, under PAGE_1, along with the time of writing; pages
				// fetched with more set are returned without caching.
				if (!request.more) {
					SharedPreferences.Editor editor = request.context.getSharedPreferences(
							request.prefsName, Context.MODE_PRIVATE).edit();
					editor.putString("PAGE_1", resStr);
					editor.commit();
					Date d = new Date();

					DeviceUtil.setPreloadTime(request.context, d);
					Logger.info(Config.logTag, "requestLive " + d.toString()
							+ "\tWrite preload:\t" + resStr);

					return ads;
				} else {
					return ads;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private ArrayList readPreload() {
		try {
			SharedPreferences preloadPref = request.context
					.getSharedPreferences(request.prefsName, Context.MODE_PRIVATE);
			String resStr = preloadPref.getString("PAGE_1",
					null);
			Logger.info(Config.logTag,
					DeviceUtil.getPreloadTime(request.context).toLocaleString()
							+ "\tRead preload:\t" + resStr);
			if (resStr != null) {
				JSONObject jsonObject = new JSONObject(resStr);
				// parseResponse also applies the server switches and sid found in the cached JSON.
				ArrayList ads = request.parseResponse(jsonObject);
				if (ads != null && ads.size() > 0) {
					return ads;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
