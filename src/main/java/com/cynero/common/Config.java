package com.cynero.common;

/**
 * The exchange settings. The ad and report servers are under the base url of the system property
 * cynero.server, read once when this class loads.
 */
public class Config {
	static final String server = System.getProperty("cynero.server", "http://ads.cynero.example");
	// Tried in order until one answers.
	public static String[] requestUrls = { server + "/exchange/request" };
	public static String[] reportUrls = { server + "/exchange/report" };

	public static String logTag = "Exchange";
	public static String sdkVersion = "1.0";
	public static String protocolVersion = "1";

	// The server's filter, show_size and interval switches set these.
	public static boolean filterInstalled = true;
	public static boolean showSize = false;
	public static int interval = 0;

	public static boolean chineseOnly = false;
	public static boolean debugMode = false;
	public static boolean fullScreen = true;
	public static boolean showLoading = true;
	public static boolean showAppSize = true;
	public static boolean useCompactDialog = false;
	// Appended to the storage root for the WebView's app cache.
	public static String appCacheDir = "/exchange/cache";
}
