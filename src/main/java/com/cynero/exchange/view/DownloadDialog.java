/*
 * Shows a confirmation dialog for downloading one ad's app, filling developer, name, an optional
 * size, a scrollable description and an icon loaded in the background. The confirm and cancel
 * buttons hand off to DownloadConfirmListener and CancelButtonListener; the confirm path reads the
 * source back through getType to pick the report type.
 */
package com.cynero.exchange.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynero.common.Config;
import com.cynero.common.ImageLoader;
import com.cynero.common.ResourceHelper;
import com.cynero.exchange.AdRequest;
import com.cynero.model.AdInfo;

public final class DownloadDialog extends Dialog {
	Context context;
	/**
	 * Read by getType and by DownloadConfirmListener for its report.
	 */
	int source;

	public DownloadDialog(final Context context,
	    final AdInfo ad,
	    final int source,
	    final int position,
	    final AdRequest request,
	    final int theme) {
		// The source field is read by both getType and the report.
		super(context, theme);

		this.context = context;
		this.source = source;

		// Each lookup below calls ResourceHelper.init with the dialog's context before resolving a
		// resource name.
		ResourceHelper.init(context);
		setContentView(ResourceHelper.getLayoutId("exchange_download_dialog"));

		ResourceHelper.init(this.context);
		((TextView) findViewById(ResourceHelper.getId("exchange_dev"))).setText(
		    " 开发:" + ad.developer);
		ResourceHelper.init(this.context);
		((TextView) findViewById(ResourceHelper.getId("exchange_appname")))
		    .setText(" 名称:" + ad.appName);

		ResourceHelper.init(this.context);
		TextView sizeTextView = (TextView) findViewById(ResourceHelper.getId("exchange_size"));
		if (Config.showAppSize) {
		  sizeTextView.setText(ResourceHelper.formatSize(this.context, ad.size));
		} else {
		  // GONE rather than INVISIBLE, so the hidden size takes no layout space.
		  sizeTextView.setVisibility(View.GONE);
		}

		ResourceHelper.init(this.context);
		TextView descTextView = (TextView) findViewById(ResourceHelper.getId("exchange_des0"));
		descTextView.setText(ad.description);
		// Lets a long description scroll inside its own TextView.
		descTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

		ResourceHelper.init(this.context);
		ImageView photoImageView = (ImageView) findViewById(ResourceHelper.getId("exchange_photo"));
		(new ImageLoader(this.context, photoImageView, ad.iconUrl, Boolean.TRUE)).start();

		ResourceHelper.init(this.context);
		Button ok = (Button) findViewById(ResourceHelper.getId("exchange_ok"));
		// The confirm listener gets the ad, position, request and source it needs to report and
		// start the download.
		ok.setOnClickListener(new DownloadConfirmListener(this, ad, position, request, source));
		ResourceHelper.init(this.context);
		Button cancel = (Button) findViewById(ResourceHelper.getId("exchange_cancel"));
		cancel.setOnClickListener(new CancelButtonListener(this));
	}

	/**
	 * Maps the source to a report type: 4, 5 and 7 give 3, any other source gives 2. E.g. source 7
	 * returns 3 and source 1 returns 2; case 4 continues into case 5, which sets the same value.
	 */
	final int getType() {
		int type = 2;
		switch (this.source) {
		case 4:
		  type = 3;
		case 5:
      type = 3;
      break;
		case 7:
		  type = 3;
      break;
		}
		return type;
	}
}
