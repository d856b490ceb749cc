/*
 * Feeds the city picker grid: the activity gives it a list of maps and a view mode, and each row
 * is inflated from the city item layout and filled from the map at its position. Mode 3 shows only
 * the centred name from the "cityName" key, and mode 1 adds the "cityProvince" value after a dash.
 * In both modes the row whose name equals the current city's name gets the selected background.
 * The list is held by reference, so a caller that swaps it must call notifyDataSetChanged, and
 * setItems must run before getCount is asked.
 */
package com.dradenix.aqi.cityMgr;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;

import java.util.List;
import java.util.Map;

final class CityAdapter extends BaseAdapter{
	private List items;
	private LayoutInflater inflater;
	
	
	public CityAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// 3: full city grid, 1: filtered list with province names
	private int viewMode = 3; 

	public final void setViewMode(int mode) {
		viewMode = mode;
	}

	public final void setItems(List cityList) {
		items = cityList;
	}

	
	public final int getCount() {
		return items.size();
	}

	
	/**
	 * Returns the position, not the map, because click handling reads the activity's own lists.
	 */
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	
	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView,
			ViewGroup parent) {


		// A new row is inflated on every call and convertView is not reused, so no selected
		// background or gravity carries over from an earlier row.
		LinearLayout normalLayout = (LinearLayout) inflater.inflate(
				R.layout.city_item, null);
		TextView adjacentCityName = (TextView) 
				normalLayout.findViewById(R.id.city_name);
		TextView adjacentCityProvinceName = (TextView) 
				normalLayout.findViewById(R.id.province_name);
		
		Map cityItem = (Map) items.get(position);
		String cityName = (String) cityItem.get("cityName");
		String provinceName = (String) cityItem.get("cityProvince");
		switch (viewMode) {
		case 1:
			adjacentCityName.setText(cityName);
			adjacentCityProvinceName.setVisibility(View.VISIBLE);
			adjacentCityProvinceName.setText(" - " + provinceName);
			// Matching is by name only, so a same-named city from another province in the results
			// is highlighted too.
			if (Gl.getCurrentCity().getCityName().equals(cityName)) {
				adjacentCityName
						.setBackgroundResource(R.drawable.bg_city_item_selected_center);
			}
			break;
		case 3:
			normalLayout.setGravity(Gravity.CENTER);
			adjacentCityName.setText(cityName);
			if (Gl.getCurrentCity().getCityName()
					.equals(cityName)) {
				adjacentCityName
						.setBackgroundResource(R.drawable.bg_city_item_selected_center);
			}
			break;
		// Any other mode returns the inflated row without filling it.
		default:
			break;
		}    
		return normalLayout;
	}

}
