/*
 * Dismisses the AqiLevelDialog it was built with, whichever view was clicked.
 */
package com.dradenix.aqi.index;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private AqiLevelDialog dialog;

	DismissClickListener(AqiLevelDialog aqiLevelDialog) {
		super();
		dialog = aqiLevelDialog;
	}

	@Override
	public final void onClick(View levelLayout) {
		dialog.dismiss();
	}
}
