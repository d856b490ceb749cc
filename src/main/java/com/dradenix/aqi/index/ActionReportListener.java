/*
 * Listens for reports from ReportSender. onReport walks the params map, appends each key: value
 * pair to one buffer and compares the buffer with the action_type strings for 3, 7 and 0. onStatus
 * ignores status codes.
 */
package com.dradenix.aqi.index;

import com.cynero.exchange.ReportListener;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * AD
 */
final class ActionReportListener implements ReportListener
{

	ActionReportListener(IndexActivity index)
	{
		super();
		this.activity = index;
	}

	@Override
	public final void onReport(Map params)
	{
		StringBuffer sb = new StringBuffer();
		Set nameSet = params.keySet();

		for (Iterator itr = nameSet.iterator(); itr.hasNext();) {
			String key = (String) itr.next();

			sb.append(key + ": " + params.get(key).toString());

			if (sb.toString().equals("action_type: 3")) {
				
			} else if (sb.toString().equals("action_type: 7")) {

			} else if (sb.toString().equals("action_type: 0")) {

			}
		}
	}

	@Override
	public final void onStatus(int status)
	{
	}

	private IndexActivity activity = null;

}
