/*
 * Unit tests for AdRequest, run under Robolectric so that the request can use a real application
 * Context and its SharedPreferences. One test feeds JSON answers to parseResponse and checks the
 * ads it returns, along with the static Config switches, sid, landing image and stored preload
 * count it leaves behind. The other sets fields by hand and checks the map that buildParams
 * produces. Because parseResponse writes static Config fields, an @After method sets them back
 * after each test.
 */
package com.cynero.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynero.common.Config;
import com.cynero.model.Promoter;
import com.dradenix.aqi.AppTestSupport;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

	private AdRequest request;

	@Before
	public void setUp() {
		AppTestSupport.freshApp(); // points Config at the stand-in before it loads
		request = new AdRequest("YOUR_AD_ID");
		request.context = RuntimeEnvironment.getApplication();
		// parseResponse stores the preload count in the preferences file of this name, and the
		// first test reads it back from there.
		request.prefsName = "EXCHANGE_PRELOAD_ADS__1";
	}

	/**
	 * Config's switches are static and outlive the test, so they are set back here, and this runs
	 * even when an assertion has failed.
	 */
	@After
	public void restoreSwitches() {
		Config.filterInstalled = true;
		Config.showSize = false;
		Config.interval = 0;
	}

	/** Status "1" lists the promoters; the switches apply whatever the status; with no status none does. */
	@Test
	public void parseResponseAppliesTheServersSwitches() throws Exception {
		// org.json accepts unquoted keys and single-quoted strings, so the answers can be written
		// compactly.
		List ads = request.parseResponse(new JSONObject("{status: '1', promoters: [{id: 7, package_name: 'cn.x'}], filter: '0',"
				+ " show_size: '1', sid: 's9', interval: 30, preload: 1, landing_image: 'http://i/1.png'}"));
		assertEquals(1, ads.size());
		assertEquals("cn.x", ((Promoter) ads.get(0)).packageName);
		assertFalse(Config.filterInstalled);
		assertTrue(Config.showSize);
		assertEquals("s9", request.sid);
		// The answer's interval is 30 and Config keeps 30000, so the value is taken as seconds and
		// stored as milliseconds.
		assertEquals(30000, Config.interval);
		assertEquals(1, request.context.getSharedPreferences("EXCHANGE_PRELOAD_ADS__1", 0).getInt("PRELOAD", 0));
		assertEquals("http://i/1.png", request.landingImage);

		ads = request.parseResponse(new JSONObject("{status: '0', promoters: [{id: 8}], filter: '1', show_size: '0', sid: 's10'}"));
		assertTrue(ads.isEmpty());
		assertTrue(Config.filterInstalled);
		assertFalse(Config.showSize);
		assertEquals("s10", request.sid);

		// With no status the switches stay as the previous call left them: filterInstalled is
		// still true although filter is '0', and the sid stays s10 instead of s11.
		ads = request.parseResponse(new JSONObject("{promoters: [{id: 9}], filter: '0', sid: 's11'}"));
		assertTrue(ads.isEmpty());
		assertTrue(Config.filterInstalled);
		assertEquals("s10", request.sid);
	}

	/** The sid goes only past page 1 and only when known; more adds more=1; no slot id and no app key: no request. */
	@Test
	public void buildParamsSendsTheSidOnlyForLaterPages() {
		request.sid = "s3";
		request.pageIndex = 1;
		Map params = request.buildParams();
		assertEquals("YOUR_AD_ID", params.get("slot_id"));
		// Nothing sets an app key in this request, so app_key is absent from the map.
		assertFalse(params.containsKey("app_key"));
		assertFalse(params.containsKey("sid"));
		assertFalse(params.containsKey("more"));
		// date and time come from one "date time" string, just before the sid
		assertTrue(((String) params.get("date")).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(((String) params.get("time")).matches("\\d\\d:\\d\\d:\\d\\d"));

		request.pageIndex = 2;
		request.more = true;
		params = request.buildParams();
		assertEquals("s3", params.get("sid"));
		// more is put in as the Integer 1, not as a string or a boolean.
		assertEquals(1, params.get("more"));

		request.sid = "";
		assertFalse(request.buildParams().containsKey("sid"));

		// An empty slot id, with no app key either, makes buildParams return null instead of a
		// map.
		request.slotId = "";
		assertNull(request.buildParams());
	}
}
