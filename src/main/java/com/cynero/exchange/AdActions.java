/*
 * Reacts to a tapped ad: each branch that acts on the promoter first starts a background report,
 * then opens or downloads it. An installed app is reported with action type 5 and opened through
 * its deep link or launch intent. A url with the sdk scheme opens another ad list instead.
 * Otherwise the promoter's action code picks a download dialog, a download task, a landing page
 * dialog or a system view intent.
 */
package com.cynero.exchange;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynero.common.CommonUtil;
import com.cynero.common.Config;
import com.cynero.common.DeviceUtil;
import com.cynero.common.DownloadTask;
import com.cynero.model.Promoter;
import com.cynero.exchange.view.AdListDialog;
import com.cynero.exchange.view.CompactDownloadDialog;
import com.cynero.exchange.view.DownloadDialog;
import com.cynero.exchange.view.LandingPageDialog;

/**
 * 点击广告行为: 先上报服务器, 再根据条件做相应的响应动作。
 */
public final class AdActions {

	/**
	 * handle the click event.
	 * 
	 * @param params
	 *            = {promoter=currentAd, position=position}
	 */
	public static void handleClick(ClickParams params, Context context,
			AdRequest request, int reportType, boolean onlyWebView) {
		Promoter promoter = params.promoter;

		// is installed
		if (DeviceUtil.isInstalled(promoter.packageName,
				context)) {
			// start report
			// The report runs on its own thread. If build() returns null, nothing is reported but
			// the click is still handled.
			ReportSender sender = new ReportBuilder(context)
					.setActionType(5)
					.setReason(0).setLevel(0).setReportType(
							reportType).setPromoters(new Promoter[] { promoter }).setSlotId(
							request.slotId).setSid(request.sid).build();
			if (sender != null) {
				sender.start();
			}
			// Open it
			if (!CommonUtil
					.isEmpty(promoter.deepLink)) {
				CommonUtil.openLink(context,
						promoter.deepLink);
				// A deep link takes precedence; the launch intent is only tried when there is
				// none.
				return;
			}
			String packageName = promoter.packageName;
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// getLaunchIntentForPackage returns null when the package has no launcher activity, so
			// the click then does nothing more.
			if (intent != null) {
				context.startActivity(intent);
			}
			return;
		}

		Uri adUri = Uri.parse(promoter.url);
		String scheme = adUri.getScheme();

		if (scheme != null && scheme.equalsIgnoreCase("sdk")) {
			String authority = adUri.getAuthority();
			AdRequest sdkRequest = new AdRequest(authority);
			sdkRequest.layoutType = 7;
			AdListDialog.showList(context, sdkRequest, null);
			return;
		}
		// choose the action
		int action = promoter.action;
		// With onlyWebView set, action 0 is handled as action 1, so no download dialog is shown.
		if (onlyWebView && action == 0) {
			action = 1;
		}
		switch (action) {
		case 0:
			ReportSender sender_1 = new ReportBuilder(context)
					.setActionType(2)
					.setReason(0).setLevel(3).setReportType(
							reportType).setPromoters(new Promoter[] { promoter }).setSlotId(
							request.slotId).setSid(request.sid).build();
			if (sender_1 != null) {
				sender_1.start();
			}
			// Config.useCompactDialog selects the compact dialog; otherwise the full dialog is
			// styled with the exchange_dialog_download_window style, looked up by name in the host
			// package.
			if (Config.useCompactDialog) {
				new CompactDownloadDialog(context, promoter, params.position,
						reportType, request).show();
				break;
			}
			new DownloadDialog(context, promoter, reportType,
					params.position, request, context.getResources()
							.getIdentifier("exchange_dialog_download_window",
									"style",
									context.getPackageName())).show();
			break;
		case 1:
			// Action 1 reports with action type 7 instead of 2 and builds a DownloadTask without
			// any dialog.
			ReportSender sender_2 = new ReportBuilder(context)
					.setActionType(7)
					.setReason(0).setLevel(3).setReportType(
							reportType).setPromoters(new Promoter[] { promoter }).setSlotId(
							request.slotId).setSid(request.sid).build();
			if (sender_2 != null) {
				sender_2.start();
			}
			new DownloadTask(
					context, promoter,
					0,

					reportType, request);
			break;
		case 2:
		case 4:
			ReportSender sender_3 = new ReportBuilder(context)
					.setActionType(2)
					.setReason(0).setLevel(3).setReportType(
							reportType).setPromoters(new Promoter[] { promoter }).setSlotId(
							request.slotId).setSid(request.sid).build();
			if (sender_3 != null) {
				sender_3.start();
			}
			new LandingPageDialog(context, promoter.url).show();

			break;
		case 3:
			ReportSender sender_4 = new ReportBuilder(context)
					.setActionType(2)
					.setReason(0).setLevel(3).setReportType(
							reportType).setPromoters(new Promoter[] { promoter }).setSlotId(
							request.slotId).setSid(request.sid).build();
			if (sender_4 != null) {
				sender_4.start();
			}
			Uri uri = Uri.parse(promoter.url);
			Intent systemIntent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(systemIntent);
			break;

		// Unknown action codes do nothing and send no report.
		default:
			break;
		}
	}
}
