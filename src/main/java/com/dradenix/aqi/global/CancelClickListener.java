/*
 * Negative-button handler that DialogHelper.showSuggestionDialog attaches; its onClick runs no
 * code, so pressing it only closes the dialog.
 */
package com.dradenix.aqi.global;

import android.content.DialogInterface;

/**
 * 取消按钮事件
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	private DialogHelper helper;

	CancelClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

	}
}
