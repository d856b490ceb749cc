/*
 * Checks that replacing this app's own package deletes the copied city database indexcity.db, that
 * another package's replacement leaves it alone, and that the next picker search copies it back.
 */
package com.dradenix.aqi.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.dradenix.aqi.AppTestSupport;
import com.dradenix.aqi.R;
import com.dradenix.aqi.cityMgr.CityListActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

	/** Delivers the broadcast to the receivers the package manager resolves from the manifest (Robolectric's
	 *  own registration of manifest receivers drops their data scheme, so sendBroadcast reaches none). */
	private static void replaced(Context context, String packageName) throws Exception {
		// The package name travels as the intent's package: URI.
		Intent intent = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + packageName));
		// Each resolved receiver is built by class name and called directly.
		for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(context, intent);
		}
	}

	private static int search(String pattern) {
		// A fresh picker for each search; it is torn down before the count is returned.
		ActivityController<CityListActivity> picker = Robolectric.buildActivity(CityListActivity.class).setup();
		((EditText) picker.get().findViewById(R.id.keyword)).setText(pattern);
		int count = ((GridView) picker.get().findViewById(R.id.city_grid)).getAdapter().getCount();
		picker.pause().stop().destroy();
		return count;
	}

	@Test
	public void replacingThisPackageDeletesTheCopiedCityDatabaseAndThePickerCopiesItAgain() throws Exception {
		AppTestSupport.freshApp();
		Context context = RuntimeEnvironment.getApplication();
		File database = context.getDatabasePath("indexcity.db");
		// "bj" matches one city, and opening the picker has created the database file.
		assertEquals(1, search("bj"));
		assertTrue(database.exists());

		replaced(context, "com.example.other");
		// Another package's replacement leaves the file in place.
		assertTrue(database.exists());

		replaced(context, "com.dradenix.aqi");
		assertFalse(database.exists());
		// The next search recreates the file and finds the same single row.
		assertEquals(1, search("bj"));
		assertTrue(database.exists());
	}
}
