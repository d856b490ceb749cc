/*
 * Sends one report on its own thread and keeps failed reports for later. run first notifies the
 * dispatcher, sends the parameters to the report servers, then resends cached failures and, if
 * this report failed, stores it in the EXCHANGE_REPORT_CACHE preferences under the current time
 * string. The static listeners list is shared by all senders, and each new sender replaces the
 * static dispatcher.
 */
package com.cynero.exchange;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynero.common.CommonUtil;
import com.cynero.common.Config;
import com.cynero.common.NetUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportSender extends Thread {
	private Map params;

	private Context context;

	private static ReportListener listener;

	static List listeners;

	ReportSender(Context context, Map params) {
		this.context = context;
		this.params = params;
		ReportSender.listener = new ReportDispatcher(this);
	}

	public static ReportSender create(Context context, Map params) {
		return new ReportSender(context, params);
	}

	public static void addListener(ReportListener listener) {
		if (listeners == null) {
			// A CopyOnWriteArrayList lets the dispatcher iterate on a report thread while
			// listeners are added or removed elsewhere.
			listeners = new CopyOnWriteArrayList();
		}
		listeners.add(listener);
	}

	public static void removeListener(ReportListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Sends the report to the report servers, one after another, until one
	 * answers.
	 * 
	 * @return 1 if the response is "ok", 0 if it is not, -1 without a response
	 *         and -2 if the response can't be parsed
	 */
	private static int send(Map params) {
		int status = 0;
		String resStr = null;
		for (int i = 0; i < Config.reportUrls.length; i++) {
			resStr = NetUtil.request(params, Config.reportUrls[i]);
			if (resStr != null) {
				break;
			}
		}
		if (resStr == null) {
			status = -1;
		} else {
			try {
				JSONObject resJson = new JSONObject(resStr);
				// Either a success or a status field equal to ok counts; a parsed response without
				// them yields 0.
				if ("ok".equals(resJson.optString("success"))
						|| "ok".equals(resJson.optString("status"))) {
					status = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				status = -2;
			}
		}
		return status;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		Iterator itor = params.entrySet().iterator();
		while (itor.hasNext()) {
			Map.Entry entry = (Map.Entry) itor.next();
			// Null keys or values are skipped so one bad entry does not stop the JSON.
			if (entry == null || entry.getKey() == null
					|| entry.getValue() == null) {
				continue;
			}
			try {
				json.put((String) entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	public void run() {
		try {
			listener.onReport(params);
			int status = send(params);
			listener.onStatus(status);

			SharedPreferences sp = context.getSharedPreferences(
					"EXCHANGE_REPORT_CACHE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			Map all = sp.getAll();
			if (all != null && all.size() > 0) {
				Set keys = all.keySet();
				if (keys != null && keys.size() > 0) {
					Iterator itor = keys.iterator();
					// limit is raised before the check, so at most four cached reports are resent
					// per run; only those accepted are removed.
					int limit = 0;
					while (itor.hasNext()) {
						limit++;
						if (limit >= 5) {
							break;
						}
						String key = (String) itor.next();
						String paramsString = (String) all.get(key);
						Map params = new HashMap();
						// Stored strings begin with &, so the first split piece is empty and
						// skipped by the length check; for example &a=1&b=2 restores a=1 and b=2,
						// all as strings.
						String[] array = paramsString.split("&");
						for (String str : array) {
							String[] kv = str.split("=");
							if (kv.length == 2) {
								params.put(
										URLDecoder.decode(kv[0]),
										URLDecoder.decode(kv[1]));
							}
						}
						if (send(params) == 1) {
							editor.remove(key);
							editor.commit();
						}
					}
				}
			}
			// Keys and values are URL-encoded so that & and = inside them do not break the
			// decoding above.
			if (status != 1) {
				StringBuffer params_buffer = new StringBuffer();
				Iterator itor = params.entrySet().iterator();
				while (itor.hasNext()) {
					Map.Entry entry = (Map.Entry) itor.next();
					if (entry == null || entry.getKey() == null
							|| entry.getValue() == null) {
						continue;
					}
					params_buffer.append("&" + URLEncoder.encode((String)entry.getKey())
							+ "=" + URLEncoder.encode(entry.getValue().toString()));
				}
				editor.putString(CommonUtil.currentTimeString(), params_buffer.toString());
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
