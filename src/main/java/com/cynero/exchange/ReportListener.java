/*
 * Receives each report's parameter copy before sending and its status code after.
 */
package com.cynero.exchange;

import java.util.Map;

public interface ReportListener {

	public void onStatus(int status);
	
	public void onReport(Map params);
}
