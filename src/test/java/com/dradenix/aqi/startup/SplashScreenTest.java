/*
 * Checks that the splash screen waits one second, then starts the tab screen and finishes, and
 * that the tab screen opens on the index tab with that tab hosted under a parent activity.
 */
package com.dradenix.aqi.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradenix.aqi.container.TabSelectorActivity;
import com.dradenix.aqi.index.IndexActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void opensTheTabScreenAfterOneSecond() {
		com.dradenix.aqi.AppTestSupport.freshApp();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// At 900 ms nothing has started; the further 100 ms reaches the one-second mark.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(TabSelectorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Built from the splash screen's intent, as the system would launch it.
		TabSelectorActivity tabs = Robolectric.buildActivity(TabSelectorActivity.class, next).setup().get();
		assertTrue(tabs.getCurrentActivity() instanceof IndexActivity);
		assertNotNull(tabs.getCurrentActivity().getParent());
	}
}
