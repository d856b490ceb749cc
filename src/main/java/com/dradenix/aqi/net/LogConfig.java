/*
 * Pairs a tag with a priority for android.util.Log writes and loggability checks.
 */
package com.dradenix.aqi.net;

import android.util.Log;

/**
 * 网络日志配置项
 */
final class LogConfig {
	int priority;
	String tag;

	void log(String message) {
		Log.println(priority, tag, message);
	}

	boolean isLoggable() {
		return Log.isLoggable(tag, priority);
	}
}
