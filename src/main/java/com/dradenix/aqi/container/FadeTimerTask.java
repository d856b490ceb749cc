/*
 * Timer task that on each tick only posts a step message to the switcher's handler, so the view is
 * never touched from the timer thread.
 */
package com.dradenix.aqi.container;

import android.os.Message;

import java.util.TimerTask;

final class FadeTimerTask extends TimerTask {
	private AqiBgSwitcher switcher = null;

	public FadeTimerTask(AqiBgSwitcher switcher) {
		super();
		this.switcher = switcher;
	}

	@Override
	public final void run() {
		Message m = new Message();
		m.what = 1;
		switcher.fadeHandler.sendMessage(m);
	}
}
