package com.cynero.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cynero.exchange.AdRequest;

import java.io.File;

/**
 * Loads an ad icon into an ImageView: fetched into IconCache on this thread, shown on the main
 * thread.
 */
public final class ImageLoader extends Thread {
	private Context context;
	private ImageView view;
	private String url;
	// A cached icon is shown without fetching it again.
	private boolean useCache;
	private Drawable drawable;

	public ImageLoader(Context context, ImageView view, String url, Boolean useCache) {
		this.context = context;
		this.view = view;
		this.url = url;
		this.useCache = useCache.booleanValue();
	}

	/**
	 * Loads the ads of request and the first one's icon into icon; listener gets the ads.
	 */
	public static void loadIcon(ImageView icon, Context context, AdRequest request, AdsListener listener) {
		request.load(context, new IconLoadListener(icon, context, listener));
	}

	// Runs twice: on this thread it fetches the icon, then, posted, on the main thread it shows it.
	public void run() {
		if (drawable != null) {
			view.setImageDrawable(drawable);
			return;
		}
		File file = IconCache.file(context, url);
		if ((useCache && file.exists()) || NetUtil.download(url, file)) {
			drawable = Drawable.createFromPath(file.getPath());
			if (drawable != null) {
				new Handler(Looper.getMainLooper()).post(this);
			}
		}
	}
}
