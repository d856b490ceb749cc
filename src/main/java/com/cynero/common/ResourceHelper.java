package com.cynero.common;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Looks up the host app's resources by name; init sets the context the lookups use.
 */
public final class ResourceHelper {
	private static Context context;

	public static void init(Context context) {
		ResourceHelper.context = context;
	}

	public static int getIdentifier(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(String name) {
		return getIdentifier(context, "layout", name);
	}

	public static int getId(String name) {
		return getIdentifier(context, "id", name);
	}

	public static int getAnimId(String name) {
		return getIdentifier(context, "anim", name);
	}

	public static int getDrawableId(String name) {
		return getIdentifier(context, "drawable", name);
	}

	public static int getStringId(String name) {
		return getIdentifier(context, "string", name);
	}

	public static String getString(String name) {
		return context.getString(getStringId(name));
	}

	// A size in bytes as the user reads it, e.g. "1.20 MB".
	public static String formatSize(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}
}
