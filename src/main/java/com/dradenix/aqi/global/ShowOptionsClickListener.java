/*
 * Dialog button listener that ignores both the dialog and the button pressed, and asks the
 * DialogHelper to show its market chooser for the option list captured at construction.
 */
package com.dradenix.aqi.global;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * 新版本对话框的市场按钮事件：打开市场选择列表
 */
final class ShowOptionsClickListener implements DialogInterface.OnClickListener {
	private DialogHelper helper;
	private ArrayList options;

	ShowOptionsClickListener(DialogHelper helper, ArrayList options) {
		this.helper = helper;
		this.options = options;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		helper.showMarketChooser(options);
	}
}
