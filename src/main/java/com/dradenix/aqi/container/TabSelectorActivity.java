/*
 * Hosts the index, trend and settings screens as tabs that a radio group switches. onCreate loads
 * the saved current city before the tabs start. onNewIntent handles a request for a different
 * city: it resets and saves that city, fades the background to the default level and makes the
 * index screen reload. Changing tabs cancels any pending update. On destroy, the next update is
 * scheduled only if an update time is recorded, and then the updater is released.
 */
package com.dradenix.aqi.container;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.LevelDefaults;
import com.dradenix.aqi.global.ToastManager;
import com.dradenix.aqi.global.ToastType;
import com.dradenix.aqi.index.IndexActivity;
import com.dradenix.aqi.model.AqiData;
import com.dradenix.aqi.model.CityStatus;
import com.dradenix.aqi.screen.ScreenInfo;
import com.dradenix.aqi.service.AqiUpdateService;
import com.dradenix.aqi.settings.SettingsActivity;
import com.dradenix.aqi.trend.TrendActivity;
import com.dradenix.aqi.ui.BitmapLoader;
import com.dradenix.aqi.ui.DisplayHelper;

public class TabSelectorActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private final int columnCount = 6;
	private RadioGroup tabGroup = null;
	private TabHost tabHost = null;
	private RadioButton indexRadio;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().getDecorView().setBackgroundDrawable(null);
		setContentView(R.layout.main);

		Gl.loadCurrentCity();
		Gl.getUpdater();
		tabHost = getTabHost();

		// Only the index tab receives the launching intent's extras.
		tabHost.addTab(tabHost
				.newTabSpec("tab_index")
				.setIndicator("tab_index")
				.setContent(
						new Intent(this, IndexActivity.class).putExtras(getIntent())));

		tabHost.addTab(tabHost.newTabSpec("tab_trend").setIndicator("tab_trend")
				.setContent(new Intent(this, TrendActivity.class)));

		tabHost.addTab(tabHost.newTabSpec("tab_setting")
				.setIndicator("tab_setting")
				.setContent(new Intent(this, SettingsActivity.class)));

		tabGroup = (RadioGroup) findViewById(R.id.tab_group);
		tabGroup.setOnCheckedChangeListener(this);

		// Status bar height has not been measured yet
		if (DisplayHelper.getStatusBarHeight() == DisplayHelper.defaultStatusBarHeight) {
			DisplayHelper.postStatusBarHeightCheck(this);
		}

		ScreenInfo screenInfo = new ScreenInfo();
		screenInfo.loadDisplayMetrics();
		Bitmap dial = BitmapLoader.decodeResource(R.drawable.icon_pointer);
		// Each radio's left padding is a sixth of the screen width minus the pointer icon's width,
		// so a 480 px screen with a 40 px icon gives 40.
		int padding = (screenInfo.width / columnCount)
				- dial.getWidth();
		((RadioButton) findViewById(R.id.tab_trend)).setPadding(padding, 0, 0, 0);
		((RadioButton) findViewById(R.id.tab_setting)).setPadding(padding, 0, 0, 0);
		indexRadio = ((RadioButton) findViewById(R.id.tab_index));
		indexRadio.setPadding(padding, 0, 0, 0);

	}

	/**
	 * Reports a menu without adding any item, and onOptionsItemSelected below consumes every
	 * selection.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return true;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any tab change while an update is pending cancels that update and shows a toast.
		if (Gl.isPending()) {
			Gl.setPending(false);
			Gl.getUpdater().cancelUpdate();
			ToastManager.showToast(ToastType.EToastCancelUpdate);
		}
		switch (checkedId) {
		case R.id.tab_index:
			tabHost.setCurrentTabByTag("tab_index");
			break;
		case R.id.tab_trend:
			tabHost.setCurrentTabByTag("tab_trend");
			break;
		case R.id.tab_setting:
			tabHost.setCurrentTabByTag("tab_setting");
			break;

		default:
			break;
		}
	}    

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 0 is the default when the extra is missing and means there is no request; a request for
		// the current city is ignored.
		int requestCityID = intent.getIntExtra("cityId", 0);
		if (requestCityID != 0 && requestCityID != Gl.getCurrentCity().getCacheId()) {
			String requestCityName = intent.getStringExtra("cityName");
			// Checking the index radio runs onCheckedChanged, which shows the index tab, so the
			// tab is current when getCurrentActivity is cast to IndexActivity below.
			indexRadio.setChecked(true);
			AqiData currentCity = Gl.getCurrentCity();
			currentCity.reset();
			currentCity.setCacheId(requestCityID);
			currentCity.setCityName(requestCityName);
			currentCity.setStatus(CityStatus.ECityNoData);
			Gl.saveCurrentCity();

			AqiBgSwitcher bg = (AqiBgSwitcher) findViewById(R.id.bg_switcher);
			// The new city has no data yet, so the background returns to the default level.
			bg.startFade(LevelDefaults.defaultLevel);

			IndexActivity indexActivity = (IndexActivity) getCurrentActivity();
			indexActivity.reloadData();

			indexActivity.requestUpdateIfNeeded();

		} 
	}

	protected void onDestroy() {
		super.onDestroy();

		// With no recorded update time, no next update is scheduled.
		if (Gl.getLastUpdateTime() != null) {
			AqiUpdateService.scheduleNextUpdate();
		}
		Gl.releaseUpdater();
	}
}
