/*
 * Shows the title image full screen without a title bar. It also posts message 0 to SplashHandler
 * with a one-second delay, and SplashHandler then moves on to the tab screen.
 */
package com.dradenix.aqi.startup;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.ui.DisplayHelper;

public class SplashScreen extends Activity {
	private Handler handler = new SplashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.splash_screen);
		DisplayHelper.postStatusBarHeightCheck(this);

		ImageView splashImageView = (ImageView) findViewById(R.id.splash_screen_img);
		splashImageView.setImageResource(R.drawable.app_title);

		// The handler holds this activity, so it acts on it once the delay ends.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessageDelayed(msg, 1000);
	}
}
