/*
 * Shows a web page inside the app with an optional action bar of close, reload, back and forward
 * buttons. onCreate reads an AdConfig from the intent extra "configs" to pick theme, orientation
 * and action bar, resolves the layout, view and drawable ids by name at runtime, then sets up the
 * WebView with caching, JavaScript, progress, page and download clients. The page comes from the
 * "url_key" extra, or, when that is empty, from loading the static AdRequest with a UrlCallback.
 * updateNavButtons keeps the back and forward buttons in step with the WebView history.
 */
package com.cynero.exchange.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cynero.common.Config;
import com.cynero.common.Logger;
import com.cynero.common.ResourceHelper;
import com.cynero.common.StorageUtil;
import com.cynero.exchange.AdRequest;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 内部的Web窗口。
 */
public class WebPageActivity extends Activity {
	/**
	 * Package-private, so other classes in this package can reach it.
	 */
	WebView webView;
	ViewGroup loadingView;
	ProgressBar progressBar;
	private ImageView cancelButton, prevButton, nextButton, refreshButton;

	// 页面布局组件id集合
	private int layoutId, loadingViewId, webViewId, cancelId,
			refreshId, prevId, nextId,
			actionBarId,
			prevDrawableId, prevDisabledDrawableId, nextDrawableId,
			nextDisabledDrawableId, 
			webMainId, loadingProgressId;

	/**
	 * Display options unpacked from the "configs" extra; onCreate requires the intent to carry it.
	 */
	AdConfig configs;
	private ViewGroup webContainer;
	Context context;
	private View actionBar;

	private static final String TAG = WebPageActivity.class.getName();
	
	/**
	 * Static, so one request is shared by every instance; it is used only when the intent brings
	 * no URL.
	 */
	private static AdRequest sAdRequest;

	/**
	 * Taken from the "url_key" extra; null or empty when the page is to come from sAdRequest.
	 */
	String url; 

	// 更新上下页按钮的状态，当前页前进页的状态是否可用
	protected final void updateNavButtons() {

		// Follows the WebView history: e.g. on the first page canGoBack is false, so back shows
		// its disabled drawable and ignores clicks. prevButton and nextButton are set only when
		// the action bar is shown, so this must run only then.
		if (webView.canGoBack()) {
			prevButton.setImageResource(prevDrawableId);
			prevButton.setClickable(true);
		} else {
			prevButton.setImageResource(prevDisabledDrawableId);
			prevButton.setClickable(false);
		}
		if (webView.canGoForward()) {
			nextButton.setImageResource(nextDrawableId);
			nextButton.setClickable(true);
		} else {
			nextButton.setImageResource(nextDisabledDrawableId);
			nextButton.setClickable(false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 从传递的配置参数中，设置窗口样式......
		configs = getIntent().getParcelableExtra("configs");
		
		// The theme must be set before super.onCreate and setContentView to take effect; with
		// customTheme false the platform default theme is applied.
		if (!configs.customTheme) {
			setTheme(android.R.style.Theme);
		}
		
		super.onCreate(savedInstanceState);
		
		context = this;
		
		// 初始化配置参数
		switch (configs.orientation) {
		// The cases are the Configuration orientation constants; the default -1 matches none and
		// leaves the orientation unchanged.
		case Configuration.ORIENTATION_PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			// Landscape continues into the undefined case, which does nothing more.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		case Configuration.ORIENTATION_UNDEFINED:
			// Default, nothing changes.
			break;
		}
		
		// 移除标题栏和状态栏
		if (Config.fullScreen) {
			// requestWindowFeature has to run before any content is set, which is why it comes
			// ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// 布局组件id引用集合
		layoutId = ResourceHelper.getIdentifier(context, "layout", "exchange_clould_dialog");
		// Ids are looked up by resource name through ResourceHelper at runtime rather than through
		// fixed constants.
		loadingViewId = ResourceHelper.getIdentifier(context, "id", "exchange_loading_view");
		webViewId = ResourceHelper.getIdentifier(context, "id", "webView");
		cancelId = ResourceHelper.getIdentifier(context, "id", "exchange_cancel");
		refreshId = ResourceHelper.getIdentifier(context, "id", "exchange_reflesh");
		prevId = ResourceHelper.getIdentifier(context, "id", "exchange_pre");
		nextId = ResourceHelper.getIdentifier(context, "id", "exchange_next");
		webMainId = ResourceHelper.getIdentifier(context, "id", "exchange_web_main");
		loadingProgressId = ResourceHelper.getIdentifier(context, "id", "exchange_loading_progress");
		actionBarId = ResourceHelper.getIdentifier(context, "id", "exchange_actionBar");
		prevDrawableId = ResourceHelper.getIdentifier(context, "drawable", "exchange_pre");
		prevDisabledDrawableId = ResourceHelper.getIdentifier(context, "drawable", "exchange_pre_no");
		nextDrawableId = ResourceHelper.getIdentifier(context, "drawable", "exchange_next");
		nextDisabledDrawableId = ResourceHelper.getIdentifier(context, "drawable", "exchange_next_no");

		// 初始化webview组件等
		setContentView(layoutId);
		setContentView(layoutId);
		loadingView = (ViewGroup) findViewById(loadingViewId);
		webView = (WebView) findViewById(webViewId);
		webContainer = (ViewGroup)findViewById(webMainId);
		progressBar = (ProgressBar)findViewById(loadingProgressId);
		actionBar = findViewById(actionBarId);
		
		// When the bar is hidden, its buttons are never looked up or wired below.
		if (!configs.showActionBar) {
			actionBar.setVisibility(View.GONE);
		}

		if (configs.showActionBar) {
			cancelButton = (ImageView) findViewById(cancelId);
			cancelButton.setOnClickListener(new CloseClickListener(this));
	
			refreshButton = (ImageView) findViewById(refreshId);
			refreshButton.setOnClickListener(new ReloadClickListener(this));
	
			prevButton = (ImageView) findViewById(prevId);
			prevButton.setOnClickListener(new BackClickListener(this));
	
			nextButton = (ImageView) findViewById(nextId);
			nextButton.setOnClickListener(new ForwardClickListener(this));
		}

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings webSetting = webView.getSettings();
		// A cached copy is used when one exists, even if expired, and the network only otherwise.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// The app cache methods are found by reflection so the code still runs where the platform
		// lacks them; a missing method is skipped silently through NoSuchMethodException.
		try {
			// 应用程序缓存API使用动态选择方式兼容
			Method setAppCacheEnabled = WebSettings.class.getMethod(
					"setAppCacheEnabled", boolean.class);
			setAppCacheEnabled.invoke(webSetting, true);
			
			Method setAppCachePath = WebSettings.class.getMethod(
					"setAppCachePath", String.class);
			String appCachePath;
			// The cache goes under the external storage root when it is available, otherwise under
			// the app's private cache directory, with Config.appCacheDir appended either way.
			if (StorageUtil.isExternalStorageAvailable()) {
				appCachePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + Config.appCacheDir;
			} else {
				appCachePath = context.getCacheDir().getAbsolutePath()
						+ Config.appCacheDir;
			}
			File appCacheFile = new File(appCachePath);
			if (!appCacheFile.exists()) {
				// mkdirs also creates missing parent directories; its result is not checked.
				appCacheFile.mkdirs();
			}
			setAppCachePath.invoke(webSetting, appCachePath);
			
			Method setAppCacheMaxSize = WebSettings.class.getMethod(
					"setAppCacheMaxSize", long.class);
			// A limit of 1024 * 1024 = 1,048,576 bytes.
			setAppCacheMaxSize.invoke(webSetting, 1024 * 1024);
		} catch (SecurityException e) {
			Logger.error(TAG, "ClouldDialog DynamicSelectionSetting Error:" + e);
		} catch (NoSuchMethodException e) {
			// nothing
		} catch (IllegalArgumentException e) {
			// Unlike the other reflection errors, this one is rethrown and ends onCreate.
			throw e;
		} catch (IllegalAccessException e) {
			Logger.error(TAG, "ClouldDialog DynamicSelectionSetting Error:" + e);
		} catch (InvocationTargetException e) {
			Logger.error(TAG, "ClouldDialog DynamicSelectionSetting Error:" + e);
		}

		// JavaScript is enabled for every page this view loads.
		webSetting.setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new WebProgressClient(this));

		webView.setWebViewClient(new WebPageClient(this));

		// 监听下载按钮
		webView.setDownloadListener(new WebDownloadListener(this));

		url = getIntent().getStringExtra("url_key");

		// A non-empty URL wins; with no URL and no static request, nothing is loaded.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else if (sAdRequest != null) {
			UrlCallback callback = new UrlCallback(this);
			sAdRequest.load(context, callback);
		}
	}
}
