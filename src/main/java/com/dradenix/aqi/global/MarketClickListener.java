/*
 * Handles a pick in DialogHelper.showMarketChooser's list, using the URL at index 1 of the shared
 * options list.
 */
package com.dradenix.aqi.global;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 市场更新事件
 */
final class MarketClickListener implements DialogInterface.OnClickListener {
	private DialogHelper helper;
	private ArrayList options;

	MarketClickListener(DialogHelper helper, ArrayList options) {
		this.helper = helper;
		this.options = options;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		boolean startOK = false;
		// Only the first item (which == 0) tries the store app, chosen by package name. Any other
		// item, or a failed start, falls back to openInBrowser with the same URL.
		if (which == 0) {
			try {
				// Open the link in Google Play
				helper.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) options.get(1))).setPackage("com.android.vending"));
				startOK = true;
			} catch (Exception ex) {
			}
		}

		if (!startOK) {
			// Open links in web browser
			helper.openInBrowser(options);
		}
	}
}
