/*
 * Tests the tab container. Clicking its radio buttons swaps the hosted tab activity and cancels an
 * update in progress. The cityId and cityName extras, on the starting intent or a later one, make
 * that city current, fetch it and save it. A test knows an update has ended by polling
 * Gl.isPending until it turns false.
 */
package com.dradenix.aqi.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.index.IndexActivity;
import com.dradenix.aqi.settings.SettingsActivity;
import com.dradenix.aqi.trend.TrendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabSelectorActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	private static Intent cityIntent(int cityId, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), TabSelectorActivity.class).putExtra("cityId", cityId)
				.putExtra("cityName", name);
	}

	private static void waitForCity(TabSelectorActivity tabs, int cityId, String name) {
		// Waits for the update to end, then requires the city to be current, loaded, shown on the
		// active tab and saved as CityID in the MJAqiSettings preferences.
		AppTestSupport.waitFor(() -> !Gl.isPending());
		assertEquals(cityId, Gl.getCurrentCity().getCacheId());
		assertTrue(Gl.getCurrentCity().isReady());
		assertEquals(name, ((android.widget.TextView) tabs.getCurrentActivity().findViewById(R.id.text_city_name)).getText().toString());
		assertEquals(cityId, RuntimeEnvironment.getApplication().getSharedPreferences("MJAqiSettings", 0).getInt("CityID", 0));
	}

	@Test
	public void radioBarSwitchesTabsAndCancelsAnUpdate() {
		TabSelectorActivity tabs = Robolectric.buildActivity(TabSelectorActivity.class, cityIntent(110000, "北京")).setup().get();
		// The start-up update is left to finish first, so the update cancelled below is the one
		// started by the refresh button.
		AppTestSupport.waitFor(() -> !Gl.isPending());
		tabs.findViewById(R.id.tab_trend).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof TrendActivity);
		tabs.findViewById(R.id.tab_setting).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof SettingsActivity);
		tabs.findViewById(R.id.tab_index).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof IndexActivity);

		tabs.getCurrentActivity().findViewById(R.id.button_main_update).performClick();
		assertTrue(Gl.isPending());
		// Switching tabs while an update is pending cancels it and shows toast_cancel_updating.
		tabs.findViewById(R.id.tab_trend).performClick();
		assertFalse(Gl.isPending());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_cancel_updating), ShadowToast.getTextOfLatestToast());
		assertTrue(tabs.getCurrentActivity() instanceof TrendActivity);
	}

	@Test
	public void cityExtrasSwitchCityAndUpdate() {
		ActivityController controller = Robolectric.buildActivity(TabSelectorActivity.class, cityIntent(310000, "上海")).setup();
		TabSelectorActivity tabs = (TabSelectorActivity) controller.get();
		waitForCity(tabs, 310000, "上海");

		tabs.findViewById(R.id.tab_setting).performClick();
		// The new intent arrives while the settings tab is active; the container must return to
		// the index tab and fetch the new city.
		controller.newIntent(cityIntent(440100, "广州"));
		assertTrue(tabs.getCurrentActivity() instanceof IndexActivity);
		waitForCity(tabs, 440100, "广州");
	}
}
