/*
 * Supplies the rows of a city ranking list, one for each entry in the CityRankList passed in. Each
 * row shows a 1-based rank, the city name and its level text. The row whose name matches
 * Gl.getCurrentCity() is highlighted and gets the currentLabel suffix. Rows are inflated fresh on
 * every call and marked disabled.
 */
package com.dradenix.aqi.index;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.CityRankEntry;
import com.dradenix.aqi.model.CityRankList;

import java.util.ArrayList;

final class CityListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list taken from rankList.getCities(); getView casts its items to CityRankEntry.
	 */
	private ArrayList cities;
	private final String currentLabel = "(当前)";
	private final int highlightColor = 0xffa1e2f0;

	public CityListAdapter(Context context, CityRankList rankList) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cities = rankList.getCities();
	}

	@Override
	public final int getCount() {
		return cities.size();
	}

	@Override
	public final Object getItem(int index) {
		// Returns the boxed position itself rather than the entry at that position.
		return index;
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		// convertView is not reused, so a new row is inflated for each call.
		LinearLayout rankLayout = (LinearLayout) inflater.inflate(R.layout.rank_layout, null);
		TextView rankNumber = (TextView) rankLayout.findViewById(R.id.rank_number_text);
		TextView cityName = (TextView) rankLayout.findViewById(R.id.rank_cityname_text);
		TextView levelText = (TextView) rankLayout.findViewById(R.id.rank_level_text);
		CityRankEntry cityData = (CityRankEntry) cities.get(index);
		// Opaque grey (0xFF888888) for every row except the current city's.
		int textColor = Color.GRAY;
		// Matching is by exact name string, so every entry that carries the current city's name is
		// highlighted.
		if (Gl.getCurrentCity().getCityName().equals(cityData.getName())) {
			textColor = highlightColor;
			String nameWithSuffix = cityData.getName() + currentLabel;
			cityName.setText(nameWithSuffix);
		} else {
			cityName.setText(cityData.getName());
		}

		rankNumber.setTextColor(textColor);
		// Positions start at 0, so the first row shows rank 1.
		rankNumber.setText(String.valueOf(index + 1));
		cityName.setTextColor(textColor);
		levelText.setTextColor(textColor);
		levelText.setText(cityData.getLevel());
		rankLayout.setEnabled(false);
		return rankLayout;
	}
}
