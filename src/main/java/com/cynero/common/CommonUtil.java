package com.cynero.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class CommonUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// Date and time separated by a space, e.g. "2014-03-01 08:30:00".
	public static String currentTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getTimezone(Context context) {
		return TimeZone.getDefault().getID();
	}

	// Opens a deep link in whatever app handles it.
	public static void openLink(Context context, String link) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
