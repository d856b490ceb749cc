/*
 * Delivers a loader's result on the handler's thread: a missing result becomes status 0, a list
 * becomes status 1 after ads of installed apps are removed when the server's filter switch is on.
 * Removed ads are sent together in one report whose type fields are all -1.
 */
package com.cynero.exchange;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cynero.common.Config;
import com.cynero.common.DeviceUtil;
import com.cynero.common.Logger;
import com.cynero.model.Promoter;

import java.util.ArrayList;
import java.util.List;

// A handler to callback process data.
final class ResultHandler extends Handler {
	private AdLoader loader;

	ResultHandler(AdLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		// A loader started without a callback, as for a cache refresh, has its result dropped
		// here.
		if (this.loader.callback != null) {
			if (msg == null || msg.obj == null) {
				this.loader.callback.onResult(0, null);

			} else {
				List ads = (List) msg.obj;
				if (Config.filterInstalled) {// Filter
					AdRequest request = this.loader.request;
					ads = filter(ads, request.context, request.sid,
							request.slotId);
				}
				this.loader.callback.onResult(1, ads);
			}
		}
	}

	// Removes the ads of installed apps and reports them.
	private List filter(List ads, Context context, String sid, String slotId) {
		if (ads == null) {
			return ads;
		}
		List trash = new ArrayList();
		// Iterating from the end keeps the indices of unvisited ads stable as entries are removed.
		for (int i = ads.size() - 1; i >= 0; i--) {
			if (DeviceUtil.isInstalled(
					((Promoter) ads.get(i)).packageName, context)) {
				Logger.debug(Config.logTag,
						"Installed: " + ((Promoter) ads.get(i)).title
								+ ". Remove from the list.");
				trash.add(ads.remove(i));
			}
		}
		if (trash.size() > 0) {
			ReportSender sender = new ReportBuilder(
					context).setActionType(
					-1).setReason(
					-1).setLevel(
					-1).setReportType(
					-1)
					.setPromoters(trash).setSid(sid).setSlotId(slotId)
					.build();
			if (sender != null) {
				sender.start();
			}
		}
		return ads;
	}
}
