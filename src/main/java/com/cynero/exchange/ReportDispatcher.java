/*
 * Fans one sender's events out to every listener registered in ReportSender.listeners, returning
 * at once when there are none.
 */
package com.cynero.exchange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ReportDispatcher implements ReportListener {

	private ReportSender reporter;

	ReportDispatcher(ReportSender reporter) {
		this.reporter = reporter;
	}

	@Override
	public void onStatus(int status) {
		if (ReportSender.listeners == null || ReportSender.listeners.size() <= 0) {
			return;
		}
		Iterator itor = ReportSender.listeners.iterator();
		while (itor.hasNext()) {
			((ReportListener) itor.next()).onStatus(status);
		}
	}

	@Override
	public void onReport(Map params) {
		if (ReportSender.listeners == null || ReportSender.listeners.size() <= 0) {
			return;
		}
		// Listeners get a fresh map holding only action_type, which must be an Integer, and
		// promoter as a string, so they never see or change the sender's own parameters.
		Map copyOfMap = new HashMap();
		if (params != null) {
			if (params.containsKey("action_type")) {
				copyOfMap.put("action_type", ((Integer)params.get("action_type")).intValue());
			}
			if (params.containsKey("promoter")) {
				copyOfMap.put("promoter", params.get("promoter").toString());
			}
		}
		Iterator itor = ReportSender.listeners.iterator();
		while (itor.hasNext()) {
			((ReportListener) itor.next()).onReport(copyOfMap);
		}
	}

}
