/*
 * Empties the picker's search box on click, and the activity's text watcher then restores the full
 * city grid.
 */
package com.dradenix.aqi.cityMgr;

import android.view.View;

final class CityClearClickListener implements View.OnClickListener {

	private CityListActivity activity;

	CityClearClickListener(CityListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.searchEdit.setText(null);
	}

	
}
