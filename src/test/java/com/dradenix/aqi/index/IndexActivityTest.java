/*
 * Tests the index tab inside the tab container, talking to the data server named by the aqi.server
 * system property. open saves the chosen city in MJAqiSettings, as the picker does, and starts the
 * container, whose current activity is the index tab; updated also waits for Gl.isPending to
 * clear. The tests then read view texts, string resources and the latest dialog or toast to check
 * the first run, the shown data, cancelling, three error dialogs, the level dialog and the rank
 * list.
 */
package com.dradenix.aqi.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.cityMgr.CityListActivity;
import com.dradenix.aqi.container.AqiBgSwitcher;
import com.dradenix.aqi.container.TabSelectorActivity;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.model.AqiLevel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	/** Stores the chosen city as the picker does, then opens the tab screen on the index tab. */
	static IndexActivity open(int cityId, String name) {
		// A cityId of 0 leaves no saved city, which is the first-run case.
		if (cityId != 0)
			RuntimeEnvironment.getApplication().getSharedPreferences("MJAqiSettings", Context.MODE_PRIVATE).edit()
					.putInt("CityID", cityId).putString("CityName", name).commit();
		// No extras are given, so the city comes from the preferences written above.
		return (IndexActivity) Robolectric.buildActivity(TabSelectorActivity.class).setup().get().getCurrentActivity();
	}

	static IndexActivity updated(int cityId, String name) {
		IndexActivity index = open(cityId, name);
		AppTestSupport.waitFor(() -> !Gl.isPending());
		return index;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String message(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String dialogMessage() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void tap(View view) {
		// A down and an up at (1,1) go through the view's touch handling, which performClick
		// bypasses.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void firstRunOpensTheCityPicker() {
		IndexActivity index = open(0, null);
		// With no saved city, the index starts the picker and does not begin an update.
		Intent picker = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CityListActivity.class.getName(), picker.getComponent().getClassName());
		assertFalse(Gl.isPending());

		CityListActivity list = Robolectric.buildActivity(CityListActivity.class, picker).setup().get();
		((GridView) list.findViewById(R.id.city_grid)).performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		// The result arrives as cancelled, yet the index still loads the city the picker stored:
		// Beijing, from position 0.
		Shadows.shadowOf(index).receiveResult(picker, Activity.RESULT_CANCELED, null);
		AppTestSupport.waitFor(() -> Gl.getCurrentCity().isReady() && !Gl.isPending());
		assertEquals("北京", text(index, R.id.text_city_name));
		assertEquals("418", text(index, R.id.text_current_aqi_value));
	}

	@Test
	public void updateFetchesAndShowsTheCity() {
		IndexActivity index = updated(130100, "石家庄");
		assertTrue(Gl.getCurrentCity().isReady());
		// The update leaves a non-empty register code and CDN secret in Gl.
		assertFalse(Gl.getRegisterCode().isEmpty());
		assertFalse(Gl.getCdnSecret().isEmpty());
		assertEquals("500+", text(index, R.id.text_current_aqi_value));
		assertEquals("重污染", text(index, R.id.text_index_level));
		// The served data is days old, so the publish text takes the "N天前发布" form.
		assertTrue(text(index, R.id.text_aqi_right).matches("\\d+天前发布"));
		String[] slots = { "345", "627", "86", "98" };
		for (int i = 0; i < 4; i++)
			assertEquals(slots[i], text(index, index.getResources().getIdentifier("text_index" + (i + 1), "id", index.getPackageName())));
		CharSequence rank = ((TextView) index.findViewById(R.id.text_city_rank)).getText();
		assertEquals("排名: 18/120", rank.toString());
		assertEquals(1, ((Spanned) rank).getSpans(0, rank.length(), UnderlineSpan.class).length);
		// The background switcher belongs to the container; index.getParent() reaches it through
		// the real parent that HostShadows.ParentActivity returns.
		AqiBgSwitcher bg = (AqiBgSwitcher) index.getParent().findViewById(R.id.bg_switcher);
		assertEquals(AqiLevel.ELevelHeavy.ordinal(), bg.getBgIndex());

		String user = Gl.getRegisterCode(), secret = Gl.getCdnSecret();
		index.findViewById(R.id.button_main_update).performClick();
		AppTestSupport.waitFor(() -> !Gl.isPending());
		// A second update keeps the same register code and secret.
		assertEquals(user, Gl.getRegisterCode());
		assertEquals(secret, Gl.getCdnSecret());
		assertEquals("500+", text(index, R.id.text_current_aqi_value));
	}

	@Test
	public void refreshButtonAndBackCancel() {
		IndexActivity index = updated(110000, "北京");
		View refresh = index.findViewById(R.id.button_main_update);
		refresh.performClick();
		assertTrue(Gl.isPending());
		assertEquals(View.VISIBLE, index.findViewById(R.id.layout_main_body_updating).getVisibility());
		// A second click while pending cancels the update and restores the normal body.
		refresh.performClick();
		assertFalse(Gl.isPending());
		assertEquals(View.VISIBLE, index.findViewById(R.id.layout_main_body_normal).getVisibility());

		refresh.performClick();
		// Back during an update is consumed, returning true, and cancels the update with a toast.
		assertTrue(index.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(Gl.isPending());
		assertEquals(message(R.string.toast_cancel_updating), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkShowsItsDialog() {
		AppTestSupport.setNetwork(false);
		open(110000, "北京");
		// Offline, no update starts and the no-network dialog shows instead.
		assertFalse(Gl.isPending());
		assertEquals(message(R.string.err_no_network), dialogMessage());
	}

	@Test
	public void unknownCityFails() {
		updated(100000, "某地");
		assertEquals(message(R.string.err_update_failed), dialogMessage());
	}

	@Test
	public void bodyThatIsNotTheDataIsInvalid() throws Exception {
		// Port 0 lets the system pick a free port; every path gets a 200 reply with this body,
		// which lacks the expected data.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] body = "<aqi><today lv=\"--\"/></aqi>".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		String server = System.getProperty("aqi.server");
		// Points the update at this server; the finally block restores the old address and stops
		// the server.
		System.setProperty("aqi.server", "127.0.0.1:" + other.getAddress().getPort());
		try {
			// A register code and secret are set beforehand, as an earlier update would leave
			// them.
			Gl.setRegisterCode("10001");
			Gl.setCdnSecret("41");
			updated(110000, "北京");
			assertEquals(message(R.string.err_data_invalid), dialogMessage());
		} finally {
			System.setProperty("aqi.server", server);
			other.stop(0);
		}
	}

	@Test
	public void indicatorOpensTheLevelDialog() {
		IndexActivity index = open(0, null);
		View indicator = index.findViewById(R.id.indicator_aqi_level);
		tap(indicator);
		// Before any data exists, a tap only toasts that there is no detail.
		assertEquals(message(R.string.err_no_detail_info), ShadowToast.getTextOfLatestToast());

		index = updated(110000, "北京");
		indicator = index.findViewById(R.id.indicator_aqi_level);
		index.findViewById(R.id.button_main_update).performClick();
		tap(indicator);
		// While an update runs, the tap shows toast_updating instead.
		assertEquals(message(R.string.toast_updating), ShadowToast.getTextOfLatestToast());
		index.findViewById(R.id.button_main_update).performClick();
		// After the cancel, the earlier data remains, so the tap opens the level dialog. AQI 418
		// is at least 301, which is level 7 in AqiDataTest's bands, hence health_level_7.
		tap(indicator);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AqiLevelDialog && dialog.isShowing());
		assertEquals(message(R.string.aqi_level) + message(R.string.health_level_7),
				((TextView) dialog.findViewById(R.id.level_title)).getText().toString());
	}

	@Test
	public void rankOpensTheListWithTheCityMarked() {
		IndexActivity index = updated(110000, "北京");
		index.findViewById(R.id.text_city_rank).performClick();
		Intent next = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RankActivity.class.getName(), next.getComponent().getClassName());
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, next).setup().get();
		// The rank list is the first child of list_layout_rank.
		ListView list = (ListView) ((android.view.ViewGroup) rank.findViewById(R.id.list_layout_rank)).getChildAt(0);
		assertEquals(18, list.getAdapter().getCount());
		// Row 16 holds Beijing, numbered 17 and marked as current.
		View row = list.getAdapter().getView(16, null, list);
		assertEquals("北京(当前)", ((TextView) row.findViewById(R.id.rank_cityname_text)).getText().toString());
		assertEquals("17", ((TextView) row.findViewById(R.id.rank_number_text)).getText().toString());
		// Job 7: a tap on the list's title keeps it open, one below its window closes it.
		rank.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(rank.isFinishing());
		// The second touch lies one pixel beyond the window's width attribute, used as the y
		// coordinate.
		rank.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, rank.getWindow().getAttributes().width + 1, 0));
		assertTrue(rank.isFinishing());
	}
}
