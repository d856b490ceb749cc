/*
 * Blocking HTTP helpers built on HttpURLConnection: request form-posts a parameter map and returns
 * the response text, and download streams a GET into a file. Both go through open, which sets a 10
 * s connect timeout and a 20 s read timeout, and through copy, which moves 8 KB chunks and then
 * closes both streams. Neither method throws: a failure is logged at debug level and becomes null
 * or false. Because both block, callers such as DownloadTask and ImageLoader run them on their own
 * threads.
 */
package com.cynero.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class NetUtil {

	/**
	 * POSTs the params form-encoded to url (null values are left out) and returns the body of a
	 * 200 answer, else null.
	 */
	public static String request(Map params, String url) {
		try {
			StringBuilder body = new StringBuilder();
			Iterator itor = params.entrySet().iterator();
			while (itor.hasNext()) {
				Map.Entry entry = (Map.Entry) itor.next();
				// Null values are skipped, not sent as empty fields: {a=1, b=null, c="x y"} gives
				// "a=1&c=x+y", in the map's iteration order.
				if (entry.getValue() == null) {
					continue;
				}
				// The separator goes before every field except the first, so the body has no
				// leading or trailing '&'.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any code other than 200 counts as failure, including other 2xx codes.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(conn.getInputStream(), bytes);
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			Logger.debug(Config.logTag, "Request failed: " + url, e);
			return null;
		}
	}

	// GETs url into file; true when the whole body was written.
	static boolean download(String url, File file) {
		try {
			HttpURLConnection conn = open(url);
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// Parent directories are created only after a 200 answer, so a refused request creates
			// no folders.
			file.getParentFile().mkdirs();
			copy(conn.getInputStream(), new FileOutputStream(file));
			return true;
		} catch (Exception e) {
			Logger.debug(Config.logTag, "Download failed: " + url, e);
			return false;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// Closing both streams here means callers hand ownership of them to copy.
		in.close();
		out.close();
	}
}
