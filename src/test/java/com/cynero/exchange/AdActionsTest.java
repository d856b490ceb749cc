/*
 * Robolectric tests that drive AdActions.handleClick, the ad wall and the download dialogs against
 * the shared test ad server AD_SERVER. They then check which dialogs are shown, which activities
 * start and which reports the server accepted. ad(id) reads ads from the server's JSON pages,
 * reported waits for a matching report, and installed reads the file handed to the installer. Each
 * test starts from AppTestSupport.freshApp with the server's report log cleared. tearDown restores
 * the compact-dialog switch and report acceptance, both static, so neither leaks into later tests.
 */
package com.cynero.exchange;

import static com.dradenix.aqi.AppTestSupport.AD_SERVER;
import static com.dradenix.aqi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynero.common.Config;
import com.cynero.exchange.view.AdListDialog;
import com.cynero.exchange.view.DownloadDialog;
import com.cynero.exchange.view.CompactDownloadDialog;
import com.cynero.exchange.view.ExchangeAdapter;
import com.cynero.exchange.view.LandingPageDialog;
import com.cynero.model.Promoter;
import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.container.TabSelectorActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AdActionsTest {
	private Activity activity;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
		// reported scans every report the server has accepted, so without this it could match a
		// report from an earlier test.
		AD_SERVER.reports().clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Config fields are static, so a test that switches to the compact dialog would otherwise
		// affect every later test.
		Config.useCompactDialog = false;
		AD_SERVER.setAcceptReports(true);
	}

	/** The ad of that id in the stand-in's pages, as the server sends it. */
	public static Promoter ad(int id) throws Exception {
		// Only pages 1 and 2 are searched; an id found in neither throws IllegalArgumentException
		// naming it.
		for (int page = 1; page <= 2; page++) {
			// Replacing {base} with the server's base url makes ad urls such as /page/103.html
			// point at the running server.
			JSONArray ads = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/ad/page" + page + ".json").toPath()),
					StandardCharsets.UTF_8).replace("{base}", AD_SERVER.baseUrl())).getJSONArray("promoters");
			for (int i = 0; i < ads.length(); i++)
				if (ads.getJSONObject(i).getInt("id") == id)
					return Promoter.fromJson(ads.getJSONObject(i));
		}
		throw new IllegalArgumentException("" + id);
	}

	/** Waits until the stand-in has accepted a report of that action on those ads. */
	static Map reported(Object ids, int action) {
		// A one-element array lets the lambda hand back its match, since captured locals must be
		// effectively final.
		Map[] found = new Map[1];
		waitFor(() -> {
			// Iterating under the list's lock keeps the loop from racing with reports being added.
			synchronized (AD_SERVER.reports()) {
				for (Object o : AD_SERVER.reports()) {
					Map m = (Map) o;
					// Both params are compared as strings. Ids 101 give "[101]" and "101,102,103"
					// gives "[101,102,103]", the JSON array form setPromoters produces, and action
					// 5 must equal "5". When several reports match, the last one wins.
					if (("[" + ids + "]").equals(m.get("promoter")) && ("" + action).equals(m.get("action_type")))
						found[0] = m;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the installer to be offered the downloaded file and returns its text. */
	public static String installed() throws Exception {
		Intent[] next = new Intent[1];
		// Polls until an activity start is recorded; getNextStartedActivity consumes it, so each
		// call sees the next start.
		waitFor(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		assertEquals("application/vnd.android.package-archive", next[0].getType());
		// The file uri is read from disk, so the returned text is the body the download wrote.
		return new String(Files.readAllBytes(new File(next[0].getData().getPath()).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void aTapOnARowOfTheWallShowsTheDownloadDialogThenDownloads() throws Exception {
		TabSelectorActivity tabs = Robolectric.buildActivity(TabSelectorActivity.class).setup().get();
		Shadows.shadowOf((Activity) tabs).clearNextStartedActivities(); // the first run's city picker
		tabs.getCurrentActivity().findViewById(R.id.ad_image_view).performClick();
		ListView wall = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.exchange_list);
		// The wall fills asynchronously, so the test waits for its first row before clicking.
		waitFor(() -> wall.getChildCount() > 0);
		wall.getChildAt(0).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DownloadDialog && dialog.isShowing());
		assertEquals(" 开发:青橙工作室", ((TextView) dialog.findViewById(R.id.exchange_dev)).getText().toString());
		assertEquals(" 名称:晴雨日历", ((TextView) dialog.findViewById(R.id.exchange_appname)).getText().toString());
		assertEquals("2.46 MB", ((TextView) dialog.findViewById(R.id.exchange_size)).getText().toString());
		assertEquals("农历、节气与天气一览，出门前看一眼就够了。", ((TextView) dialog.findViewById(R.id.exchange_des0)).getText().toString());
		ImageView icon = (ImageView) dialog.findViewById(R.id.exchange_photo);
		Object placeholder = icon.getDrawable();
		// The icon changes from its placeholder only after ImageLoader posts the fetched drawable.
		waitFor(() -> icon.getDrawable() != placeholder);
		// The wall's report for ads 101 to 103 (action 0) and the dialog's report for ad 101
		// (action 2) must carry the same sid.
		assertEquals(reported("101,102,103", 0).get("sid"), reported(101, 2).get("sid"));

		dialog.findViewById(R.id.exchange_ok).performClick();
		assertFalse(dialog.isShowing());
		// Confirming the dialog reports action 3 with report_type 2 and then hands the download to
		// the installer.
		assertEquals("2", reported(101, 3).get("report_type"));
		assertEquals("apk calendar.apk", installed());
	}

	@Test
	public void eachActionHasItsResponseAndOnlyWebViewTurnsTheDialogIntoADownload() throws Exception {
		AdRequest request = new AdRequest("YOUR_AD_ID");
		// Ad 102 downloads straight to the installer with no dialog, and the click is reported as
		// action 7.
		AdActions.handleClick(new ClickParams(ad(102), 1), activity, request, 2, false);
		assertEquals("apk notes.apk", installed());
		reported(102, 7);
		List ads = new ArrayList();
		ads.add(ad(101));
		// The action button of a banner row takes the same direct path for ad 101; neither path
		// opens a dialog.
		new ExchangeAdapter(activity, ads, R.layout.exchange_highlight_banner, 7, request).getView(0, null, new FrameLayout(activity))
				.findViewById(R.id.exchange_ad_action_btn).performClick();
		assertEquals("apk calendar.apk", installed());
		reported(101, 7);
		assertNull(ShadowDialog.getLatestDialog());

		AdActions.handleClick(new ClickParams(ad(103), 2), activity, request, 2, false);
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page instanceof LandingPageDialog && page.isShowing());
		WebView web = (WebView) page.findViewById(R.id.exchange_webview);
		// Ad 103 opens a landing page that loads its page from the server.
		assertEquals(AD_SERVER.baseUrl() + "/page/103.html", Shadows.shadowOf(web).getLastLoadedUrl());
		View spinner = page.findViewById(R.id.exchange_loading);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Calling the chrome client directly with progress 100 must hide the spinner.
		Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, spinner.getVisibility());
		page.findViewById(R.id.exchange_cancel).performClick();
		assertFalse(page.isShowing());
		// Closing the landing page leaves a report of action 2 for ad 103.
		reported(103, 2);

		AdActions.handleClick(new ClickParams(ad(104), 3), activity, request, 2, false);
		// Ad 104 is handed to the system viewer instead of a dialog, and is reported as action 2.
		Intent viewer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(AD_SERVER.baseUrl() + "/page/104.html", viewer.getDataString());
		reported(104, 2);
	}

	@Test
	public void anInstalledAppOpensByItsDeepLinkElseByItsLaunchIntentElseNothing() throws Exception {
		ShadowPackageManager pm = Shadows.shadowOf(activity.getPackageManager());
		PackageInfo calendar = new PackageInfo();
		calendar.packageName = "cn.stubapp.calendar";
		pm.installPackage(calendar);
		// With its package installed, ad 101 opens its deep link instead of the download dialog,
		// and the click is reported as action 5.
		AdActions.handleClick(new ClickParams(ad(101), 0), activity, new AdRequest("YOUR_AD_ID"), 2, false);
		assertEquals("stubcalendar://today", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(ShadowDialog.getLatestDialog());
		reported(101, 5);

		PackageInfo notes = new PackageInfo();
		notes.packageName = "cn.stubapp.notes";
		pm.installPackage(notes);
		AdActions.handleClick(new ClickParams(ad(102), 1), activity, new AdRequest("YOUR_AD_ID"), 2, false);
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity()); // no launcher and no deep link: nothing opens
		reported(102, 5);

		ComponentName main = new ComponentName("cn.stubapp.notes", "cn.stubapp.notes.Main");
		// Registering a MAIN/LAUNCHER activity gives the package a launch intent, which the next
		// click then starts.
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		AdActions.handleClick(new ClickParams(ad(102), 1), activity, new AdRequest("YOUR_AD_ID"), 2, false);
		assertEquals(main, Shadows.shadowOf(activity).getNextStartedActivity().getComponent());
		reported(102, 5);
	}

	@Test
	public void anSdkUrlOpensTheAdListOfItsSlot() throws Exception {
		// The slot comes from the ad, not the request: a request for OTHER still opens the list
		// whose reports carry YOUR_AD_ID.
		AdActions.handleClick(new ClickParams(ad(106), 5), activity, new AdRequest("OTHER"), 2, false);
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list instanceof AdListDialog && list.isShowing());
		ListView view = (ListView) list.findViewById(R.id.exchange_list);
		// Waits for at least three rows, then for the report that ads 101 to 103 were shown.
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() >= 3);
		Map shown = reported("101,102,103", 0);
		assertEquals("YOUR_AD_ID", shown.get("slot_id"));
	}

	@Test
	public void aRefusedReportIsKeptAndSentWithTheNextOne() throws Exception {
		// While reports are refused, the first report must end up in the EXCHANGE_REPORT_CACHE
		// preferences.
		AD_SERVER.setAcceptReports(false);
		AdActions.handleClick(new ClickParams(ad(104), 3), activity, new AdRequest("YOUR_AD_ID"), 2, false);
		waitFor(() -> !activity.getSharedPreferences("EXCHANGE_REPORT_CACHE", 0).getAll().isEmpty());
		AD_SERVER.setAcceptReports(true);
		// Once reports are accepted again, the next report also flushes the cached one, leaving
		// the cache empty and two [104] reports on the server.
		AdActions.handleClick(new ClickParams(ad(104), 3), activity, new AdRequest("YOUR_AD_ID"), 2, false);
		waitFor(() -> activity.getSharedPreferences("EXCHANGE_REPORT_CACHE", 0).getAll().isEmpty());
		assertEquals(2, AD_SERVER.reports().stream().filter(m -> "[104]".equals(((Map) m).get("promoter"))).count());
	}

	@Test
	public void theDownloadDialogsCancelOrDownload() throws Exception {
		AdRequest request = new AdRequest("YOUR_AD_ID");
		AdActions.handleClick(new ClickParams(ad(101), 0), activity, request, 2, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The full dialog's cancel button closes it without downloading.
		dialog.findViewById(R.id.exchange_cancel).performClick();
		assertFalse(dialog.isShowing());

		Config.useCompactDialog = true;
		// Negative first, then positive: only the positive press may report and download, so the
		// single installer start checked below shows that cancelling did nothing.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			AdActions.handleClick(new ClickParams(ad(101), 0), activity, request, 2, false);
			AlertDialog compact = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(compact instanceof CompactDownloadDialog && compact.isShowing());
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "下载" : "取消", compact.getButton(button).getText().toString());
			compact.getButton(button).performClick();
			// Button presses dismiss the dialog through the main looper, so the looper is drained
			// before checking.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertFalse(compact.isShowing());
		}
		// The compact dialog's confirmation report carries mode 1.
		assertEquals("1", reported(101, 3).get("mode"));
		assertEquals("apk calendar.apk", installed());
		// There is no second installer start, so neither cancel downloaded anything.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
