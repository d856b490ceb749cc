/*
 * Checks that an IconController given no drawable keeps the ad icon hidden until the ads arrive,
 * then shows it with the first ad's image. A click then opens the list already filled, and one
 * report goes out naming the three ads.
 */
package com.cynero.exchange.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cynero.exchange.AdRequest;
import com.cynero.model.AdItem;
import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.container.TabSelectorActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: an IconController given no drawable fetches the ads and their icon, then opens the list with them. */
@RunWith(RobolectricTestRunner.class)
public class IconControllerTest {

	@Test
	public void withoutADrawableTheIconWaitsForTheAdsAndOpensThem() {
		AppTestSupport.freshApp();
		AppTestSupport.AD_SERVER.reports().clear();
		Activity index = Robolectric.buildActivity(TabSelectorActivity.class).setup().get().getCurrentActivity();
		ImageView icon = (ImageView) index.findViewById(R.id.ad_image_view);

		new IconController(index, new AdRequest("YOUR_AD_ID")).showIcon(icon);
		// Right after showIcon the icon is GONE; it turns visible only once the worker thread's
		// answer has been delivered on the main looper.
		assertEquals(View.GONE, icon.getVisibility());
		AppTestSupport.waitFor(() -> icon.getVisibility() == View.VISIBLE);
		// the first ad's icon replaces the app's banner
		AppTestSupport.waitFor(() -> Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.banner_ad);

		icon.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.exchange_list);
		// No waitFor comes before this count: the dialog receives the ads already fetched, so
		// three ads plus the footer are present as soon as it opens.
		assertEquals(4, list.getAdapter().getCount()); // the three ads, at once, and the footer
		assertEquals("晴雨日历", ((AdItem) list.getAdapter().getItem(0)).name);
		AppTestSupport.waitFor(() -> AppTestSupport.AD_SERVER.reports().size() == 1);
		Map report = (Map) AppTestSupport.AD_SERVER.reports().get(0);
		assertEquals("[101,102,103]", report.get("promoter"));
		// The report carries the sid taken from the fetch, so it is not empty.
		assertNotEquals("", report.get("sid"));
	}
}
