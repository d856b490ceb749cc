/*
 * Handler for the settings screen. Message 106 carries suggestion text in obj. Text longer than
 * one character is sent through the updater when a network is available, and a result dialog
 * follows either way. Shorter text closes the dialog and shows the empty-message toast. Message
 * 107 starts a new-version check.
 */
package com.dradenix.aqi.settings;

import android.os.Handler;
import android.os.Message;

import com.dradenix.aqi.R;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.ToastManager;
import com.dradenix.aqi.global.ToastType;
import com.dradenix.aqi.ui.NetworkUtil;

final class SettingsHandler extends Handler {
	private SettingsActivity activity;

	SettingsHandler(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		switch (message.what) {
		case 106: {
			// obj must be non-null; its toString is both the length test and the text that gets
			// sent.
			if (message.obj.toString().length() > 1) {
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					activity.dialogHelper
							.showMessageDialog(R.string.app_no_net_work_message);
				} else {
					Gl.getUpdater().sendSuggestion(message.obj.toString());
					activity.dialogHelper.showMessageDialog(R.string.send_succeed);
				}
			} else {
				activity.dialogHelper.dismissDialog();
				ToastManager
						.showToast(ToastType.EToastSendMsgNull);
			}
		}
			break;
		case 107: {
			Gl.getUpdater().checkNewVersion();
		}
			break;
		}
	}
}
