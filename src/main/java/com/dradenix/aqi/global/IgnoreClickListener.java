/*
 * Positive-button handler from DialogHelper.showMessageDialog; onClick runs no code, so pressing
 * it just closes the dialog.
 */
package com.dradenix.aqi.global;

import android.content.DialogInterface;

/**
 * 忽略按钮事件
 */
final class IgnoreClickListener implements DialogInterface.OnClickListener {
	private DialogHelper helper;

	IgnoreClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
