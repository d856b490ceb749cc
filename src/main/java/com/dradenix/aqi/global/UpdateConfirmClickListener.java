/*
 * Positive-button handler of DialogHelper.showUpdateDialog. It posts message code 107 to the
 * helper's Handler, so that helper must have been given one.
 */
package com.dradenix.aqi.global;

import android.content.DialogInterface;
import android.os.Message;

/**
 * 更新对话框的确定按钮事件
 */
final class UpdateConfirmClickListener implements DialogInterface.OnClickListener {
	private DialogHelper helper;

	UpdateConfirmClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Message msg = helper.handler.obtainMessage(107);
		helper.handler.sendMessage(msg);
	}
}
