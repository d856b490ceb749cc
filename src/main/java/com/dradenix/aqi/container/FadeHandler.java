/*
 * Runs each fade step on the looper of the thread that created the switcher, changing its shared
 * fade state there instead of on the timer thread.
 */
package com.dradenix.aqi.container;

import android.os.Handler;
import android.os.Message;

final class FadeHandler extends Handler {
	private AqiBgSwitcher switcher = null;

	public FadeHandler(AqiBgSwitcher switcher) {
		super();
		this.switcher = switcher;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			// Starting from 255, the steps go 235, 215 and on to 15, then -5, which ends the fade.
			switcher.currentAlpha -= 20;
			if (switcher.currentAlpha <= 0) {
				// Fade finished: the next bitmap becomes the current one
				switcher.currentAlpha = 0;
				switcher.currentBitmap = null;
				switcher.currentBitmap = switcher.nextBitmap;
				switcher.fading = false;
				switcher.cancelFade();
				if (switcher.fadeFinishedListener != null) {
					switcher.fadeFinishedListener.onUpdated();
				}
			}
			switcher.invalidate();
		}

	}
}
