/*
 * Shows a city picker window: a three-column grid of every city from string resources, which the
 * search box narrows into a one-column list queried from the bundled city database. Typing drives
 * everything through afterTextChanged, which calls showCities to rebuild the shared cityList and
 * hand it to the adapter. The package-visible fields let the click listeners read the same lists,
 * search box and database. The activity finishes itself whenever it is paused and closes the
 * database when it is destroyed.
 */
package com.dradenix.aqi.cityMgr;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.DialogHelper;
import com.dradenix.aqi.global.Gl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListActivity extends Activity implements TextWatcher {

	/**
	 * Package-visible so the click and clear listeners can read and reset the search text.
	 */
	EditText searchEdit;
	/**
	 * cityNames and cityIds are parallel arrays in the same order as the full list that
	 * buildCityList makes.
	 */
	String[] cityNames;
	List cityList;
	String[] cityIds;
	DialogHelper toaster = null;

	/**
	 * Static copies of the resource arrays, loaded again on every onCreate.
	 */
	private static String[] allCityNames;
	private static String[] allCityIds;

	private ImageButton clearButton;
	private GridView cityGrid;
	private TextView emptyTip;

	private Map cityItem;
	private CityAdapter adapter;
	CityDatabase database;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_list);

		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Sizes the window to 90% of the display height and 98% of its width, so an 800 px tall
		// display gives a 720 px window.
		wl.height = (int) (d.getHeight() * 0.90);
		wl.width = (int) (d.getWidth() * 0.98);
		getWindow().setAttributes(wl);

		allCityNames = getResources()
				.getStringArray(R.array.all_cities_arrays);
		allCityIds = getResources().getStringArray(R.array.all_city_ids_arrays);

		database = new CityDatabase(this);

		clearButton = (ImageButton) findViewById(R.id.clear);
		clearButton.setVisibility(View.INVISIBLE);

		cityGrid = (GridView) findViewById(R.id.city_grid);

		searchEdit = (EditText) findViewById(R.id.keyword);
		searchEdit.addTextChangedListener(this);

		emptyTip = (TextView) findViewById(R.id.quick_tip);

		adapter = new CityAdapter(this);
		adapter.setItems(buildCityList());
		cityGrid.setAdapter(adapter);

		View empty = findViewById(android.R.id.empty);
		cityGrid.setEmptyView(empty);
		cityGrid.setOnItemClickListener(new CityItemClickListener(this));
		clearButton.setOnClickListener(new CityClearClickListener(this));

		toaster = new DialogHelper(this);
	}

	// Builds the full city list, skipping the first entry of the resource arrays
	private List buildCityList() {
		cityList = new ArrayList();
		// Entry 0 of each resource array is skipped, so a name array of length 5 gives four cities
		// from indexes 1 to 4. The id array must be at least as long as the name array, because
		// its copy also uses the name count.
		cityNames = new String[allCityNames.length - 1];
		cityIds = new String[allCityNames.length - 1];
		System.arraycopy(allCityNames, 1, cityNames, 0, allCityNames.length - 1);
		System.arraycopy(allCityIds, 1, cityIds, 0, allCityNames.length - 1);

		for (int ii = 0; ii < cityNames.length; ++ii) {
			cityItem = new HashMap();
			cityItem.put("cityid", cityIds[ii]);
			cityItem.put("cityName", cityNames[ii]);

			cityList.add(cityItem);
			cityItem = null;
		}

		return cityList;
	}

	private void showCities(String pattern, int columns) {
		// The old list is cleared and dropped only when it has entries; an empty one is just
		// replaced below.
		if (!cityList.isEmpty()) {
			cityList.clear();
			cityList = null;
		}

		cityGrid.setNumColumns(columns);
		if (TextUtils.isEmpty(pattern)) {
			adapter.setViewMode(3);
			emptyTip.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.INVISIBLE);

			adapter.setItems(buildCityList());
			adapter.notifyDataSetChanged();

		} else {
			adapter.setViewMode(1);
			emptyTip.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);

			// The third column, pm25, is not read, and the result maps carry no city id, so the
			// click listener looks the id up by name.
			Cursor allCities = database.queryCities(pattern);
			cityList = new ArrayList();
			while (allCities.moveToNext()) {
				String cityName = allCities.getString(0);
				String provinceName = allCities.getString(1);

				cityItem = new HashMap();
				cityItem.put("cityProvince", provinceName);
				cityItem.put("cityName", cityName);

				cityList.add(cityItem);
				cityItem = null;
			}
			allCities.close();
			adapter.setItems(cityList);
			adapter.notifyDataSetChanged();

		}
	}

	
	public void afterTextChanged(Editable editable) {
		String pattern = editable.toString().toLowerCase();

		// Any text with a quote or a percent sign is searched as the literal prefix "?" instead.
		if (pattern.contains("'") || pattern.contains("%")) {
			pattern = "?";
		}

		if (TextUtils.isEmpty(pattern)) {
			showCities(pattern, 3);
		} else if (pattern.length() <= 20) {
			showCities(pattern, 1);
		}
	}

	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	/**
	 * While text is present every key is consumed and only back has an effect: it clears the text,
	 * which brings back the full grid.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (TextUtils.isEmpty(searchEdit.getText())) {
			return super.onKeyDown(keyCode, event);
		}

		// While a search is entered, back clears it instead of closing
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			searchEdit.setText(null);
		}

		return true;
	}

	
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	
	/**
	 * Leaving the picker in any way finishes it, so it is built fresh the next time it opens.
	 */
	protected void onPause() {
		super.onPause();

		this.finish();
	}

	
	protected void onResume() {
		super.onResume();

		cityGrid.startAnimation(Gl.getRefreshAnimation());
	}

}
