package com.cynero.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Ad icons kept as files in the app's cache directory, one per url.
 */
public final class IconCache {

	static File file(Context context, String url) {
		return new File(context.getCacheDir(), "exchange_icons/" + Integer.toHexString(url.hashCode()));
	}

	// The cached icon of url, or null before it was loaded.
	public static Drawable getDrawable(Context context, String url) {
		File file = file(context, url);
		return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
	}
}
