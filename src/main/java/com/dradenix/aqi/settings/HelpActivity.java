/*
 * Shows the help layout as a dialog-styled window that finishes on a finger lift at a Y beyond the
 * window width. Its open and close transitions are skipped at the 240×320 resolution.
 */
package com.dradenix.aqi.settings;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.ScreenResolution;
import com.dradenix.aqi.ui.ActivityTransition;
import com.dradenix.aqi.ui.AnimType;
import com.dradenix.aqi.ui.DisplayHelper;

public class HelpActivity extends Activity {
	/**
	 * Window width in pixels after setDialogLayout, used as the Y threshold for closing.
	 */
	private int windowWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.aqi_help_layout);
		if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
			ActivityTransition.overrideTransition(this, AnimType.EAnimTopInAndOut);
		}
		DisplayHelper.setDialogLayout(this);
		windowWidth = getWindow().getAttributes().width;
	}

	@Override
	public boolean onTouchEvent(MotionEvent eventMotion) {
		// Starts true because a closing lift counts as handled; otherwise the default handler
		// decides.
		boolean consumed = true;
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
		// Same resolution check as onCreate, so the exit matches the entry.
		if (Gl.getResolutionIndex() != ScreenResolution.SR_240_320.ordinal()) {
			ActivityTransition.overrideTransition(this,
					AnimType.EAnimTopInAndOut);
		}
	}
}
