/*
 * Checks DownloadDialog.getType for sources 0 through 9: sources 4, 5 and 7 give type 3, and every
 * other source gives type 2.
 */
package com.cynero.exchange.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cynero.exchange.AdActionsTest;
import com.dradenix.aqi.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {

	@Test
	public void sourcesFourFiveAndSevenReportType3AndOthersType2() throws Exception {
		AppTestSupport.freshApp();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// types[source] is the expected type for that source, so the array's length sets how many
		// sources are tried.
		int[] types = { 2, 2, 2, 2, 3, 3, 2, 3, 2, 2 };
		for (int source = 0; source < types.length; source++)
			assertEquals("source " + source, types[source],
					new DownloadDialog(activity, AdActionsTest.ad(101), source, 0, null, 0).getType());
	}
}
