/*
 * End-to-end tests of the ad list dialog opened from the index screen's ad icon, driving the real
 * activity, list and network calls against the local ad server and then reading rows, reports and
 * preferences. The static helpers advance the main looper, wait for the list to fill, read a row's
 * text by adapter position, find a report by action and promoter, and drag the list with injected
 * touches so that further pages load. Reports the server refuses stay in the EXCHANGE_REPORT_CACHE
 * preferences until a later report carries them.
 */
package com.cynero.exchange.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynero.exchange.AdRequest;
import com.cynero.model.AdInfo;
import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.container.TabSelectorActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUiAutomation;

/** The ad wall opened from the index screen's ad icon (job 17), against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h200dp") // a short screen: the first page does not fit, so it pages
public class AdListDialogTest {

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		AppTestSupport.AD_SERVER.reports().clear();
		AppTestSupport.AD_SERVER.setAcceptReports(true);
		// the user works the phone by touch, as a finger puts it in touch mode
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
	}

	static void idle(int ms) {
		// Advances the main looper's clock by ms, running each task that falls due within that
		// span.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ImageView adIcon() {
		TabSelectorActivity tabs = Robolectric.buildActivity(TabSelectorActivity.class).setup().get();
		// The ad icon lives in the index activity that the tab host shows, not in the host itself.
		return (ImageView) tabs.getCurrentActivity().findViewById(R.id.ad_image_view);
	}

	static ListView list(Dialog d) {
		ListView list = (ListView) d.findViewById(R.id.exchange_list);
		// The adapter and rows arrive only after the ads are fetched on a worker thread, so this
		// waits instead of reading at once.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	static String text(ListView list, int position, int id) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible one; e.g. position 2 with position 1 at the top is child 1. Only visible
		// rows can be read this way.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	static int createdFrom(android.graphics.drawable.Drawable d) {
		return Shadows.shadowOf(d).getCreatedFromResId();
	}

	static Map report(String action, String promoter) {
		// Iterates over a snapshot array because sender threads may add reports while this runs;
		// the first match wins.
		for (Object o : AppTestSupport.AD_SERVER.reports().toArray()) {
			Map r = (Map) o;
			if (action.equals(r.get("action_type")) && promoter.equals(r.get("promoter"))) {
				return r;
			}
		}
		throw new AssertionError("no report " + action + " " + promoter + " in " + AppTestSupport.AD_SERVER.reports());
	}

	/** A finger drags the list up by most of its height. */
	static void swipeUp(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// The drag starts 4 pixels above the view's bottom edge and ends 4 pixels below its top,
		// along the horizontal middle.
		float x = at[0] + v.getWidth() / 2f, y0 = at[1] + v.getHeight() - 4, y1 = at[1] + 4;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 10 ms apart; Math.min holds steps 10 and 11 at y1, so the finger stops
			// before it lifts, and step 5 lies halfway between y0 and y1.
			ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + i * 10, action, x, y0 + (y1 - y0) * Math.min(i, 10) / 10, 0));
		}
		// A second of looper time lets the scroll settle and the next page's load begin.
		idle(1000);
	}

	static Map reportCache() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("EXCHANGE_REPORT_CACHE", 0).getAll();
	}

	@Test
	public void adIconOpensAPagedListThatReportsEachPage() {
		// With reports refused, page 1's report cannot be delivered and has to stay in the cache.
		AppTestSupport.AD_SERVER.setAcceptReports(false);
		ImageView icon = adIcon();
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView list = (ListView) d.findViewById(R.id.exchange_list);
		ViewGroup root = (ViewGroup) list.getParent().getParent();
		assertEquals(2, root.getChildCount()); // the spinner's overlay
		list(d);
		assertEquals(1, root.getChildCount());

		assertEquals("晴雨日历", text(list, 0, R.id.exchange_name));
		assertEquals("农历、节气与天气一览，出门前看一眼就够了。", text(list, 0, R.id.exchange_des));
		// The size text is built by Formatter from a byte count, so the expected value follows the
		// device's locale and units.
		assertEquals(Formatter.formatFileSize(d.getContext(), 2457600), text(list, 0, R.id.exchange_size0));
		assertEquals("下载", text(list, 0, R.id.exchange_open_type));
		assertEquals("下载", text(list, 0, R.id.exchange_ad_action_btn));
		assertEquals(R.drawable.exchange_ad_action_download_selector, createdFrom(list.getChildAt(0).findViewById(R.id.exchange_ad_action_btn).getBackground()));
		// The icon starts from exchange_zhanwei, and the wait ends once another image has replaced
		// it.
		AppTestSupport.waitFor(() -> createdFrom(((ImageView) list.getChildAt(0).findViewById(R.id.exchange_icon)).getDrawable()) != R.drawable.exchange_zhanwei);

		// the refused report of page 1 is kept
		AppTestSupport.waitFor(() -> reportCache().size() == 1);
		assertTrue(AppTestSupport.AD_SERVER.reports().isEmpty());
		AppTestSupport.AD_SERVER.setAcceptReports(true);

		swipeUp(list);
		assertEquals("浏览", text(list, 2, R.id.exchange_open_type));
		assertEquals("浏览", text(list, 2, R.id.exchange_ad_action_btn));
		// Seven items: page 1's three ads, page 2's three, and the footer row.
		AppTestSupport.waitFor(() -> list.getCount() == 7); // six ads and the footer
		// page 2's report sends the kept one again; both name the first page's sid
		AppTestSupport.waitFor(() -> AppTestSupport.AD_SERVER.reports().size() == 2);
		Map page2 = report("0", "[104,105,106]");
		assertEquals("6", page2.get("report_type"));
		assertEquals(page2.get("sid"), report("0", "[101,102,103]").get("sid"));
		AppTestSupport.waitFor(() -> reportCache().isEmpty());

		// the user installs the first ad's app meanwhile
		PackageInfo calendar = new PackageInfo();
		calendar.packageName = "cn.stubapp.calendar";
		// The first ad's package is installed between pages, so its row is drawn differently the
		// next time it is bound.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(calendar);

		swipeUp(list);
		TextView more = (TextView) d.findViewById(R.id.exchange_banner_more_txt);
		AppTestSupport.waitFor(() -> "返回顶部".equals(more.getText().toString()));
		assertTrue(list.getFirstVisiblePosition() > 0);
		((View) more.getParent()).performClick();
		// Clicking the footer's parent scrolls the list back to position 0, and 100 ms of looper
		// time lets the scroll finish.
		idle(100);
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals("打开", text(list, 0, R.id.exchange_ad_action_btn));
		// Row 0 is bound again after the scroll and now shows the open selector, because its
		// package is installed.
		assertEquals(R.drawable.exchange_ad_action_open_selector, createdFrom(list.getChildAt(0).findViewById(R.id.exchange_ad_action_btn).getBackground()));

		d.findViewById(R.id.exchange_cancel).performClick();
		idle(500);
		assertFalse(d.isShowing());
	}

	@Test
	public void reopeningShowsTheKeptFirstPageWithoutInstalledAppsThenRefreshesIt() {
		ImageView icon = adIcon();
		icon.performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		ListView paged = list(first);
		swipeUp(paged);
		// Both pages are shown and both reports delivered, so the first session has finished its
		// work before the dialog closes.
		AppTestSupport.waitFor(() -> paged.getCount() == 7 && AppTestSupport.AD_SERVER.reports().size() == 2);
		String sid = (String) report("0", "[101,102,103]").get("sid");
		first.findViewById(R.id.exchange_cancel).performClick();
		idle(500);

		PackageInfo notes = new PackageInfo();
		notes.packageName = "cn.stubapp.notes";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
		icon.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotSame(first, d);
		ListView list = list(d);
		assertEquals("晴雨日历", text(list, 0, R.id.exchange_name));
		assertEquals("春季出游特惠", text(list, 1, R.id.exchange_name));
		// Four reports: the two from the first session, then the two sent by the reopened list.
		AppTestSupport.waitFor(() -> AppTestSupport.AD_SERVER.reports().size() == 4);
		// Ad 102 is reported with action -1 while the shown page is reported as [101,103], so the
		// kept page is listed without that ad.
		report("-1", "[102]");
		// the list shown is the kept page of the earlier session
		assertEquals(sid, report("0", "[101,103]").get("sid"));
		// The test then waits until the stored PAGE_1 string no longer contains the earlier sid in
		// quotes, which marks the kept page as refreshed.
		AppTestSupport.waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("EXCHANGE_PRELOAD_ADS__1", 0)
				.getString("PAGE_1", "").contains("\"" + sid + "\""));

		// The back key sent to the dialog's window closes it, just as the cancel button does.
		d.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(500);
		assertFalse(d.isShowing());
	}

	/** filterAds drops status-1 ads and packages already listed (any case); empty packages never match. */
	@Test
	public void filterAdsDropsHiddenAndListedPackages() {
		Context context = adIcon().getContext();
		// A dialog is opened only so that filterAds can be called on it.
		AdListDialog.showList(context, new AdRequest("YOUR_AD_ID"), null);
		AdListDialog dialog = (AdListDialog) ShadowDialog.getLatestDialog();
		AdInfo listed = ad("cn.a", 0), blank = ad("", 0);
		dialog.ads = new ArrayList(Arrays.asList(listed, blank));
		AdInfo hidden = ad("cn.b", 1), again = ad("CN.A", 0), blank2 = ad("", 0), fresh = ad("cn.c", 0);
		// hidden has status 1 and again repeats cn.a in another case, so both are dropped; blank2
		// stays because an empty package matches nothing, not even the listed blank; fresh is new.
		assertEquals(Arrays.asList(blank2, fresh), dialog.filterAds(Arrays.asList(hidden, again, blank2, fresh)));
		dialog.ads = null;
		// With no ads listed, nothing counts as a duplicate, so CN.A is kept.
		assertEquals(Arrays.asList(again), dialog.filterAds(Arrays.asList(again)));
	}

	static AdInfo ad(String packageName, int status) {
		AdInfo ad = new AdInfo();
		ad.packageName = packageName;
		ad.status = status;
		return ad;
	}
}
