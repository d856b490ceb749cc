/*
 * Shows the about screen as a dialog-styled window with the app version and partner id. Opening
 * and closing play a top-in-and-out transition, except at the 240×320 resolution. A finger lift
 * whose Y lies beyond the window width finishes the screen.
 */
package com.dradenix.aqi.settings;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.ScreenResolution;
import com.dradenix.aqi.ui.ActivityTransition;
import com.dradenix.aqi.ui.AnimType;
import com.dradenix.aqi.ui.DisplayHelper;

public class AboutActivity extends Activity {
	/**
	 * Window width in pixels, captured in onCreate and compared with the touch Y in onTouchEvent.
	 */
	private int windowWidth;
	private PackageInfo packageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.about_layout);
		if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
			ActivityTransition.overrideTransition(this, AnimType.EAnimTopInAndOut);
		}
		DisplayHelper.setDialogLayout(this);
		// Read after setDialogLayout, so any width set by that call is the one captured.
		windowWidth = getWindow().getAttributes().width;
		PackageManager packageManager = getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView versionText = (TextView) findViewById(R.id.version_text_id);
		// Shown as V<versionName>_<partnerId>.
		String versionLabel = "V" + packageInfo.versionName + "_" + Gl.getPartnerId();
		versionText.setText(versionLabel);
	}

	@Override
	public boolean onTouchEvent(MotionEvent eventMotion) {
		boolean consumed = true;
		// Only a finger lift beyond the stored width closes the screen; every other event goes to
		// the default handler, whose result is returned.
		if (eventMotion.getAction() == MotionEvent.ACTION_UP
				&& eventMotion.getY() > windowWidth) {
			finish();
		} else {
			consumed = super.onTouchEvent(eventMotion);
		}
		return consumed;
	}

	@Override
	public void finish() {
		super.finish();
		// Uses the same resolution check as onCreate, so a screen opened without the custom
		// animation also closes without it.
		if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
			ActivityTransition.overrideTransition(this,
					AnimType.EAnimTopInAndOut);
		}
	}
}
