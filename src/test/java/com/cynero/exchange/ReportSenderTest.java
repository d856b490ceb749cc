/*
 * Checks that a ReportSender sends its own report and also resends reports kept in the
 * EXCHANGE_REPORT_CACHE preferences, removing from the cache the ones it takes.
 */
package com.cynero.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynero.model.AdItem;
import com.dradenix.aqi.AppTestSupport;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {

	/** Each report resends at most four kept reports, read back from their stored form; those taken leave the cache. */
	@Test
	public void aReportResendsUpToFourKeptReports() throws Exception {
		List reports = AppTestSupport.AD_SERVER.reports();
		// The shared server's report list is cleared so that the count below covers only this
		// test.
		reports.clear();
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences cache = context.getSharedPreferences("EXCHANGE_REPORT_CACHE", 0);
		SharedPreferences.Editor editor = cache.edit();
		for (int i = 1; i <= 5; i++) {
			// Five entries under distinct timestamp keys; the values are query strings with the
			// brackets URL-encoded, so the promoter lists read [101] to [105].
			editor.putString("2014-03-01 08:30:0" + i, "&action_type=0&sid=&promoter=%5B10" + i + "%5D");
		}
		editor.commit();

		AdItem ad = new AdItem();
		ad.id = 201;
		ReportSender sender = new ReportBuilder(context).setAction(2).setAds(Collections.singletonList(ad)).build();
		sender.start();
		// The sender is run as a thread and joined, so the server holds every report before the
		// checks run.
		sender.join();

		// One new report plus four of the five kept ones makes five; the fifth kept report stays
		// behind, hence a cache size of 1 below.
		assertEquals(5, reports.size());
		assertEquals("[201]", ((Map) reports.get(0)).get("promoter"));
		Map resent = (Map) reports.get(1);
		assertEquals("0", resent.get("action_type"));
		assertNull(resent.get("sid")); // the empty value is dropped
		assertEquals(1, cache.getAll().size());
	}
}
