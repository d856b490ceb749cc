/*
 * Tests WebPageActivity, which shows a URL from its intent in a WebView with back, forward, reload
 * and close buttons and an optional action bar. ShadowWebView does not run page loads, so the test
 * pushes history entries and calls the WebViewClient, WebChromeClient and DownloadListener
 * callbacks by hand. It then checks the loading view, the progress bar, the arrow images and what
 * each button did.
 */
package com.cynero.exchange.view;

import static com.dradenix.aqi.AppTestSupport.AD_SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cynero.exchange.AdActionsTest;
import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	private static WebPageActivity start(String url, boolean actionBar) {
		AdConfig configs = new AdConfig();
		// The URL travels in the intent under "url_key" and the AdConfig under "configs"; only
		// showActionBar is set.
		configs.showActionBar = actionBar;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
				.putExtra("url_key", url).putExtra("configs", configs);
		// setup runs the activity through create, start and resume, so the WebView has been told
		// to load the URL before the test reads it.
		return Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
	}

	/** The arrow's image and whether it can be clicked, as "pre" or "pre_no" and so on. */
	private static String arrow(WebPageActivity page, int id) {
		ImageView view = (ImageView) page.findViewById(id);
		// Turns the drawable's resource id into its entry name, e.g. exchange_pre_no, and appends
		// " off" when the view cannot be clicked.
		String name = page.getResources().getResourceEntryName(Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
		return name + (view.isClickable() ? "" : " off");
	}

	@Test
	public void showsTheUrlWithBackForwardReloadAndClose() throws Exception {
		String first = AD_SERVER.baseUrl() + "/page/103.html", second = AD_SERVER.baseUrl() + "/page/105.html";
		WebPageActivity page = start(first, true);
		WebView web = (WebView) page.findViewById(R.id.webView);
		ShadowWebView shadow = Shadows.shadowOf(web);
		assertEquals(first, shadow.getLastLoadedUrl());
		// The shadow keeps only the history the test pushes, so each page the test treats as
		// loaded is pushed here.
		shadow.pushEntryToHistory(first);
		shadow.getWebViewClient().onPageStarted(web, first, null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.exchange_loading_view).getVisibility());
		shadow.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals(60, page.progressBar.getProgress());
		shadow.getWebViewClient().onPageFinished(web, first);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.exchange_loading_view).getVisibility());
		// With one history entry there is nowhere to go back or forward, so both arrows show their
		// _no images and cannot be clicked.
		assertEquals("exchange_pre_no off", arrow(page, R.id.exchange_pre));
		assertEquals("exchange_next_no off", arrow(page, R.id.exchange_next));

		// A true return means the activity handles the link itself, loading it in the same
		// WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, second));
		assertEquals(second, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(second);
		shadow.getWebViewClient().onPageFinished(web, second);
		assertEquals("exchange_pre", arrow(page, R.id.exchange_pre));
		assertEquals("exchange_next_no off", arrow(page, R.id.exchange_next));

		// The back arrow goes back in history; the test then reports the finished load itself, so
		// that the arrows are refreshed.
		page.findViewById(R.id.exchange_pre).performClick();
		shadow.getWebViewClient().onPageFinished(web, first);
		assertEquals(first, web.getOriginalUrl());
		assertEquals("exchange_pre_no off", arrow(page, R.id.exchange_pre));
		assertEquals("exchange_next", arrow(page, R.id.exchange_next));
		page.findViewById(R.id.exchange_next).performClick();
		assertEquals(second, web.getOriginalUrl());

		page.findViewById(R.id.exchange_reflesh).performClick();
		// The shadow counts one reload.
		assertEquals(1, shadow.getReloadInvocations());

		shadow.getDownloadListener().onDownloadStart(AD_SERVER.baseUrl() + "/download/none.apk", "", "", "application/vnd.android.package-archive", 0);
		// Two APK downloads: none.apk with content length 0 and mask.apk with length 9. The
		// installer sees mask.apk, and no none.apk file is left in the downloads folder.
		shadow.getDownloadListener().onDownloadStart(AD_SERVER.baseUrl() + "/download/mask.apk", "", "", "application/vnd.android.package-archive", 9);
		assertEquals("apk mask.apk", AdActionsTest.installed());
		assertFalse(new File(page.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "none.apk").exists());

		page.findViewById(R.id.exchange_cancel).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void withoutTheActionBarThePageStillLoads() {
		String url = AD_SERVER.baseUrl() + "/page/104.html";
		WebPageActivity page = start(url, false);
		WebView web = (WebView) page.findViewById(R.id.webView);
		// With showActionBar false the action bar is GONE, yet the page still loads and the
		// loading view hides once the load finishes.
		assertEquals(View.GONE, page.findViewById(R.id.exchange_actionBar).getVisibility());
		Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.exchange_loading_view).getVisibility());
		assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
	}
}
