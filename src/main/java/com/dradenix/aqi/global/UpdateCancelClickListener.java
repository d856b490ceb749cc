/*
 * Negative-button handler of DialogHelper.showOptionsDialog; pressing it clears the needs-init
 * flag held in Gl.
 */
package com.dradenix.aqi.global;

import android.content.DialogInterface;

/**
 * 更新对话框的取消按钮事件
 */
final class UpdateCancelClickListener implements DialogInterface.OnClickListener {
	private DialogHelper helper;

	UpdateCancelClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Gl.clearNeedsInit();
	}
}
