/*
 * Deletes the indexcity.db database when a package-replaced broadcast names this app's own
 * package.
 */
package com.dradenix.aqi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class PackageReceiver extends BroadcastReceiver {
	public PackageReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The data string has the form package:<name>, so the prefix is cut off to compare the
		// bare package name.
		String packageName = intent.getDataString().substring("package:".length());
		if (action.equals("android.intent.action.PACKAGE_REPLACED") && packageName.equals("com.dradenix.aqi")) {
			try {
				File database = context.getDatabasePath("indexcity.db");
				if (database.exists()) {
					database.delete();
				}
			} catch (Exception e) {
			}
		}
	}
}
