/*
 * Runs the app's launch path under Robolectric and prints what the index screen ends up showing,
 * without asserting anything. It starts the splash screen and follows its intent into the tab
 * host. It then answers the first-run city picker by clicking the first city and hands the
 * picker's result to the index tab. Once Gl is no longer pending, it walks the index window's view
 * tree.
 */
package com.dradenix.aqi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dradenix.aqi.cityMgr.CityListActivity;
import com.dradenix.aqi.container.TabSelectorActivity;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.startup.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app the way Android would, against the stand-ins on loopback, and prints what the index
 * screen shows. Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		AppTestSupport.freshApp();
		System.out.println("AQI data stand-in on port " + AppTestSupport.AQI_SERVER.port() + ", ad stand-in at "
				+ AppTestSupport.AD_SERVER.baseUrl());
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// One second of looper time lets the splash screen start its next activity.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("SplashScreen opened " + next.getComponent().getShortClassName());
		TabSelectorActivity tabs = Robolectric.buildActivity(TabSelectorActivity.class, next).setup().get();
		Activity index = tabs.getCurrentActivity();

		// First run: the index tab opens the city picker; pick the first city of its grid.
		Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("The index tab opened " + pick.getComponent().getShortClassName());
		// The picker is built from the intent that the index tab started.
		CityListActivity picker = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.city_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		System.out.println("Picked " + Gl.getCurrentCity().getCityName());
		// The result goes to the tab_index child through ActivityGroup, since Robolectric would
		// hand it only to the host; the index tab receives request code 99 with RESULT_CANCELED.
		AppTestSupport.deliverResult(tabs, "tab_index", 99, Activity.RESULT_CANCELED, null);

		// The printout waits until Gl.isPending() turns false, so that it shows the screen after
		// that work is done.
		AppTestSupport.waitFor(() -> !Gl.isPending());
		System.out.println("Index screen:");
		print(index.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped along with its whole subtree, so the children of a
		// hidden group are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Text views without an id are labelled "text"; the others are labelled by their
			// resource entry name.
			String name = view.getId() == View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
			System.out.println("  " + name + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
