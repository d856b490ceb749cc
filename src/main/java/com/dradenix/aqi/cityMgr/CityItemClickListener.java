/*
 * Switches the current city when a picker entry is tapped, then closes the picker. With an empty
 * search box, the position indexes the activity's parallel id and name arrays. With a search, the
 * name comes from the shown result list and its id from the city database. Tapping the city that
 * is already current only shows a dialog. Otherwise the shared current city is reset, given the
 * new id and name, marked as having no data and saved, and the app is flagged as started.
 */
package com.dradenix.aqi.cityMgr;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.AqiData;
import com.dradenix.aqi.model.CityStatus;

import java.util.Map;

final class CityItemClickListener implements AdapterView.OnItemClickListener {

	private CityListActivity activity;

	CityItemClickListener(CityListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		AqiData currentCity = Gl.getCurrentCity();
		int cityID;
		// An empty search means the grid shows the full list, whose order matches cityIds and
		// cityNames.
		if (TextUtils.isEmpty(activity.searchEdit.getText())) {
			cityID = Integer.parseInt(activity.cityIds[position]);
			if (currentCity.getCacheId() == cityID) {
				activity.toaster.showTextDialog("当前已是此城市，不必更换。");
				return;
			}
				
			currentCity.reset();
			currentCity.setCacheId(cityID);
			currentCity.setCityName(activity.cityNames[position]);
			currentCity.setStatus(CityStatus.ECityNoData);

			Gl.saveCurrentCity();
			Gl.setStarted(true);

			activity.finish();
		} else {
			String cityName = ((Map) activity.cityList.get(position))
					.get("cityName").toString();
			cityID = Integer.parseInt(activity.database.queryCityId(cityName));

			if (currentCity.getCacheId() == cityID) {
				activity.toaster.showTextDialog("当前已是此城市，不必更换。");
				return;
			}
			
			currentCity.reset();
			currentCity.setCacheId(cityID);
			currentCity.setCityName(cityName);
			currentCity.setStatus(CityStatus.ECityNoData);

			Gl.saveCurrentCity();
			Gl.setStarted(true);

			activity.finish();
		}
	}
}
