/*
 * Positive-button handler that DialogHelper.showTextDialog attaches; onClick runs no code, so the
 * button just closes the dialog.
 */
package com.dradenix.aqi.global;

import android.content.DialogInterface;

/**
 * 消失按钮事件
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	private DialogHelper helper;

	DismissClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
