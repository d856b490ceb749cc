/*
 * Shows an ad icon in an ImageView and sets the request's layoutType to 7 before showing. When a
 * drawable is given, the first one is shown and clicks go to ShowListClickListener. When none is
 * given, the view is hidden and ImageLoader.loadIcon is asked to load one, reporting to
 * AdsLoadedListener.
 */
package com.cynero.exchange.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.cynero.common.ImageLoader;
import com.cynero.exchange.AdRequest;

public final class IconController
{
	AdRequest loader;
	private int iconStyle;
	Context context;
	private ExchangeConfig config = null;
	private Settings2 cache = null;
	private int timeout = 8000;

	public IconController(Context context, AdRequest loader) {
		this.context = context;
		// A null request is replaced by a new AdRequest, so the field is never null.
		if (loader == null)
			this.loader = new AdRequest();
		else {
			this.loader = loader;
		}
		this.loader.layoutType = 7;
	}

	public final void showIcon(ImageView icon, Drawable... ads)
	{
		if (icon == null)
			return;
		this.loader.layoutType = 7;
		this.iconStyle = 7;
		// Only ads[0] is used when several drawables are passed.
		if (ads.length == 0) {
			icon.setVisibility(View.GONE);
			ImageLoader.loadIcon(icon, this.context, this.loader, new AdsLoadedListener(this, icon));

		}
		else {
			icon.setImageDrawable(ads[0]);
			icon.setOnClickListener(new ShowListClickListener(this));

		}
	}
}
