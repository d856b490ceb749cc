/*
 * Alert dialog that asks whether to download one ad item, with a fixed label before the item's
 * name as its message.
 */
package com.cynero.exchange.view;

import android.app.AlertDialog;
import android.content.Context;

import com.cynero.exchange.AdRequest;
import com.cynero.model.AdItem;

public final class CompactDownloadDialog extends AlertDialog {
	/**
	 * These fields are package-visible because DownloadDialogListener reads them when the positive
	 * button is pressed, both for the report and for the download task.
	 */
	Context context;
	AdItem item;
	int positionIndex;
	int sourceType;
	
	public CompactDownloadDialog(Context context, AdItem item, int positionIndex, int sourceType, AdRequest loader) {
		super(context);
		
		this.context = context;
		this.item = item;
		this.positionIndex = positionIndex;
		this.sourceType = sourceType;
		
		setMessage("下载"+item.name);
		setButton(BUTTON_POSITIVE, "下载", new DownloadDialogListener(this, loader));
		setButton(BUTTON_NEGATIVE, "取消", new DialogCancelListener(this));
	}
	
}
