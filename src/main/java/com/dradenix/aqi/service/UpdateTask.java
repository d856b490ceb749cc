package com.dradenix.aqi.service;

import com.dradenix.aqi.callback.HttpResult;
import com.dradenix.aqi.callback.RequestState;
import com.dradenix.aqi.global.Gl;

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
		// The update has not answered within two minutes: it is cancelled and counts as failed.
		Gl.getUpdater().cancelUpdate();
		service.onResult(0, HttpResult.EHttpFaild, RequestState.EStateUpdateIndex, null);
	}
}
