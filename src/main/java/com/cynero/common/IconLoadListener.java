/*
 * Bridges an ad load to an AdsListener. On status 1 with at least one ad, it starts an ImageLoader
 * thread that puts the first ad's icon into the ImageView, reusing a cached file. In every case it
 * forwards the list, even a null one, to the listener.
 */
package com.cynero.common;

import android.content.Context;
import android.widget.ImageView;

import com.cynero.exchange.LoadCallback;
import com.cynero.model.AdItem;

import java.util.List;

// Shows the first loaded ad's icon and hands the ads on.
final class IconLoadListener implements LoadCallback {
	private ImageView icon;
	private Context context;
	private AdsListener listener;

	IconLoadListener(ImageView icon, Context context, AdsListener listener) {
		this.icon = icon;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onResult(int status, List ads) {
		if (status == 1 && ads != null && ads.size() > 0) {
			new ImageLoader(context, icon, ((AdItem) ads.get(0)).iconUrl, Boolean.TRUE).start();
		}
		listener.onAdsLoaded(ads);
	}
}
