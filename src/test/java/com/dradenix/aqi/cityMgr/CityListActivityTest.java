/*
 * Drives the city picker under Robolectric through three helpers: open shows the activity and
 * finds its grid, rows reads each row the grid's adapter would draw, and tap clicks the row whose
 * city name matches. The tests type into the activity's searchEdit field, then check what rows
 * returns, whether the picker is finishing, and what Gl holds as the current city.
 */
package com.dradenix.aqi.cityMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

	private ActivityController<CityListActivity> controller;
	private CityListActivity picker;
	private GridView grid;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	@After
	public void closePicker() {
		// Each test calls open, so controller is already set when this runs; going through pause,
		// stop and destroy ends the activity before the next test.
		controller.pause().stop().destroy();
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(CityListActivity.class, intent).setup();
		picker = controller.get();
		grid = (GridView) picker.findViewById(R.id.city_grid);
	}

	/** The rows the picker shows, as "name" in the grid or "name - province" in the search list. */
	private String rows() {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a new row for each
			// position, so the text read here does not depend on which rows the grid has laid out.
			View row = grid.getAdapter().getView(i, null, grid);
			TextView province = (TextView) row.findViewById(R.id.province_name);
			// The province text is appended with no separator, and only while its view is visible.
			// So "深圳 - 广东" means the province view itself holds " - 广东", and a grid row with its
			// province hidden gives just "深圳".
			rows.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.city_name)).getText())
					.append(province.getVisibility() == View.VISIBLE ? province.getText() : "");
		}
		return rows.toString();
	}

	private void tap(String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) row.findViewById(R.id.city_name)).getText().toString())) {
				grid.performItemClick(row, i, i);
				return;
			}
		}
		// Fails with the rows on show, so the report shows a wrong search or a wrong list.
		throw new AssertionError(name + " not in " + rows());
	}

	@Test
	public void aCityPickedFromTheSearchIsMadeCurrentAndSaved() {
		open(null);
		picker.searchEdit.setText("shenz");
		assertEquals("深圳 - 广东", rows());
		tap("深圳");
		assertTrue(picker.isFinishing());

		// Resetting the app and reloading the city proves the pick was written to storage, not
		// only set in memory.
		AppTestSupport.freshApp();
		Gl.loadCurrentCity();
		assertEquals(440300, Gl.getCurrentCity().getCacheId());
		assertEquals("深圳", Gl.getCurrentCity().getCityName());
	}

	@Test
	public void gridListsTheCitiesAfterTheHeadingMarksTheCurrentOneAndOnlyAnotherSwitches() {
		Gl.getCurrentCity().setCacheId(310000);
		Gl.getCurrentCity().setCityName("上海");
		open(null);
		String[] names = picker.getResources().getStringArray(R.array.all_cities_arrays);
		// The grid skips entry 0 of all_cities_arrays and shows the rest in order.
		assertEquals(String.join(",", java.util.Arrays.copyOfRange(names, 1, names.length)), rows());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.city_name);
			// Only position 1, the current city's row, gets the selected background; every other
			// name has no background, which is read as 0.
			assertEquals(i == 1 ? R.drawable.bg_city_item_selected_center : 0,
					name.getBackground() == null ? 0 : Shadows.shadowOf(name.getBackground()).getCreatedFromResId());
		}

		tap("上海");
		// Tapping the current city shows this dialog and keeps the picker open.
		assertEquals("当前已是此城市，不必更换。",
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(picker.isFinishing());

		tap("兰州");
		assertTrue(picker.isFinishing());
		assertEquals(620100, Gl.getCurrentCity().getCacheId());
		assertEquals("兰州", Gl.getCurrentCity().getCityName());
	}

	@Test
	public void searchMatchesTheStartOfNamePinyinInitialsOrProvinceAndClearOrBackBringsTheGridBack() {
		open(null);
		String grid = rows();
		// Each pair is the typed text and the expected rows: Chinese or pinyin prefixes in any
		// case, pinyin initials, a province prefix that hits two provinces, and inputs that match
		// nothing, including text found only inside a pinyin and a lone quote or percent sign.
		String[][] cases = { { "北", "北京 - 北京" }, { "BEI", "北京 - 北京" }, { "hz", "杭州 - 浙江" },
				{ "河", "石家庄 - 河北,郑州 - 河南" }, { "jing", "" }, { "'", "" }, { "%", "" } };
		for (String[] c : cases) {
			picker.searchEdit.setText(c[0]);
			assertEquals(c[0], c[1], rows());
			// The empty-list view shows exactly when the search yields no rows.
			assertEquals(c[1].isEmpty() ? View.VISIBLE : View.GONE, picker.findViewById(android.R.id.empty).getVisibility());
		}

		View clear = picker.findViewById(R.id.clear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals(grid, rows());
		assertEquals(View.INVISIBLE, clear.getVisibility());

		picker.searchEdit.setText("gz");
		// Back while search text is present clears the text and brings back the grid instead of
		// closing the picker.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", picker.searchEdit.getText().toString());
		assertEquals(grid, rows());
		assertFalse(picker.isFinishing());
	}
}
