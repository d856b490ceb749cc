/*
 * Shows the settings list and routes taps on its six rows. Four rows open other screens. One
 * starts a manual data update and one shows a suggestion dialog, both only when a network is
 * available. On every resume the activity registers itself as the updater's listener. onResult
 * turns a version-check payload into an options dialog, and a successful index update into
 * reloaded city data and refreshed widgets. A click flag suppresses the scroll-in animation on the
 * resume that follows a tap.
 */
package com.dradenix.aqi.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.callback.HttpResult;
import com.dradenix.aqi.callback.HttpResultListener;
import com.dradenix.aqi.callback.RequestState;
import com.dradenix.aqi.global.DialogHelper;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.ui.NetworkUtil;

import java.util.ArrayList;

public class SettingsActivity extends Activity implements View.OnClickListener, HttpResultListener {
	private RelativeLayout instructionItem = null;
	private RelativeLayout autoUpdateItem = null;
	private RelativeLayout refreshItem = null;
	private RelativeLayout versionItem = null;
	private RelativeLayout helpItem = null;
	private RelativeLayout aboutItem = null;
	private ScrollView scrollView = null;
	/**
	 * Created in onCreate with this activity and the handler; every message, update and option
	 * dialog here goes through it.
	 */
	DialogHelper dialogHelper = null;
	/**
	 * Set on every row tap and cleared by the next onResume.
	 */
	private boolean clickPending = false;
	/**
	 * Created with the instance and passed to DialogHelper in onCreate.
	 */
	private Handler handler = new SettingsHandler(this);

	@Override
	public final void onResult(int stateCode, HttpResult result, RequestState requestState, Object payload) {
		switch (requestState) {
			case EStateCheckNewVersion:
				if (result == HttpResult.EHttpSucceed) {
					// The first element, cast to String, is passed as the dialog's first argument,
					// together with the whole list.
					ArrayList data = (ArrayList) payload;
					dialogHelper.showOptionsDialog((String) data.get(0), data);
				} else {
					dialogHelper.showMessageDialog(R.string.check_version_failed);
				}
				break;
			case EStateUpdateIndex:
				// The refresh row's update: the tabs and widgets show the new file.
				if (result == HttpResult.EHttpSucceed && Gl.loadCurrentCity()) {
					Gl.refreshWidgets();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View clickedView) {
		// Set before any branch, so it covers taps that only show a dialog as well.
		clickPending = true;
		if (clickedView.equals(instructionItem)) {
			Intent navigationIntent = new Intent(this, AqiInstructionActivity.class);
			startActivity(navigationIntent);
		} else if (clickedView.equals(refreshItem)) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				dialogHelper.showMessageDialog(R.string.no_network);
			} else {
				// The result arrives in onResult, because onResume made this activity the
				// updater's listener.
				Gl.getUpdater().startUpdate();
				dialogHelper.showUpdateDialog();
			}
		} else if (clickedView.equals(versionItem)) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				dialogHelper.showMessageDialog(R.string.no_network);
			} else {
				dialogHelper.showSuggestionDialog();
			}
		} else if (clickedView.equals(helpItem)) {
			Intent navigationIntent = new Intent(this, HelpActivity.class);
			startActivity(navigationIntent);
		} else if (clickedView.equals(aboutItem)) {
			Intent navigationIntent = new Intent(this, AboutActivity.class);
			startActivity(navigationIntent);
		} else if (clickedView.equals(autoUpdateItem)) {
			Intent navigationIntent = new Intent(this, AutoUpdateSettingActivity.class);
			startActivity(navigationIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_layout);
		autoUpdateItem = (RelativeLayout) findViewById(R.id.option_auto_update);
		instructionItem = (RelativeLayout) findViewById(R.id.option_instruction);
		refreshItem = (RelativeLayout) findViewById(R.id.option_refresh);
		versionItem = (RelativeLayout) findViewById(R.id.option_check_version);
		helpItem = (RelativeLayout) findViewById(R.id.option_help);
		aboutItem = (RelativeLayout) findViewById(R.id.option_about);
		scrollView = (ScrollView) findViewById(R.id.setting_scroll_id);
		autoUpdateItem.setOnClickListener(this);
		instructionItem.setOnClickListener(this);
		refreshItem.setOnClickListener(this);
		versionItem.setOnClickListener(this);
		helpItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		dialogHelper = new DialogHelper(this, handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming after a tap skips the animation; any other resume plays it.
		if (clickPending) {
			clickPending = false;
		} else {
			// The animation plays only above API level 4 (Donut).
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
				scrollView.startAnimation(Gl.getRefreshAnimation());
			}
		}
		// Set on every resume because AqiUpdateService.onStart also makes itself the updater's
		// listener, which would otherwise keep results away from this screen.
		Gl.getUpdater().setListener(this);
	}
}
