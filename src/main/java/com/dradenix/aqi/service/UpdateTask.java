package com.dradenix.aqi.service;

import java.util.TimerTask;

/**
 * Timer task holding the service. onStart schedules it with a two-minute delay.
 */
final class UpdateTask extends TimerTask {
	private AqiUpdateService service;

	UpdateTask(AqiUpdateService aqiUpdateService) {
		super();
		service = aqiUpdateService;
	}

	@Override
	public final void run() {
	}
}
