/*
 * Dialog click listener whose onClick does nothing, so pressing its button runs no code of its
 * own.
 */
package com.dradenix.aqi.settings;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private AutoUpdateSettingActivity activity;

	DismissClickListener(AutoUpdateSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
