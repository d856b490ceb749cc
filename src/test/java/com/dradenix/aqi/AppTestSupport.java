package com.dradenix.aqi;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dradenix.aqi.container.AqiBgSwitcher;
import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.global.LevelDefaults;
import com.dradenix.aqi.net.NetworkManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.ad.AdServer;
import stubs.aqi.AqiDataServer;

/**
 * What the tests share: the stand-ins of stubs/ on loopback, with the app's settings pointed at
 * them, the device's network, and a fresh start of the app's static state for each test.
 */
public final class AppTestSupport {

	public static final AqiDataServer AQI_SERVER;
	public static final AdServer AD_SERVER;

	static {
		try {
			AQI_SERVER = AqiDataServer.start(0);
			AD_SERVER = AdServer.start(0);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("aqi.server", "127.0.0.1:" + AQI_SERVER.port());
		System.setProperty("cynero.server", AD_SERVER.baseUrl());
	}

	private static final List ACTIVITIES = new ArrayList();

	private AppTestSupport() {
	}

	/** Keeps the activities a test creates, so that the next test can stop what they left running. */
	private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity activity, Bundle state) {
			ACTIVITIES.add(activity);
		}

		public void onActivityStarted(Activity activity) {
		}

		public void onActivityResumed(Activity activity) {
		}

		public void onActivityPaused(Activity activity) {
		}

		public void onActivityStopped(Activity activity) {
		}

		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		public void onActivityDestroyed(Activity activity) {
		}
	}

	/** Gives the device a connected wifi network, or none. */
	public static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		Shadows.shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Clears Gl's static state left by an earlier test in the same sandbox, then starts it anew. */
	public static void freshApp() {
		// An earlier test's background fade may still tick: it stops and tells nobody.
		for (Object activity : ACTIVITIES) {
			View switcher = ((Activity) activity).findViewById(R.id.bg_switcher);
			if (switcher != null) {
				((AqiBgSwitcher) switcher).cancelFade();
				ReflectionHelpers.setField(switcher, "fadeFinishedListener", null);
			}
		}
		ACTIVITIES.clear();
		// An earlier test's updater may still answer: its answers go nowhere, and its thread ends.
		NetworkManager old = ReflectionHelpers.getStaticField(Gl.class, "updater");
		if (old != null) {
			old.setListener((requestId, result, state, extra) -> { });
			old.cancelUpdate();
			old.quit();
		}
		for (Field field : Gl.class.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			try {
				field.setAccessible(true);
				Class type = field.getType();
				field.set(null, type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null);
			} catch (Exception e) {
				throw new IllegalStateException(field.getName(), e);
			}
		}
		try {
			Field level = Gl.class.getDeclaredField("defaultLevel");
			level.setAccessible(true);
			level.set(null, Integer.valueOf(LevelDefaults.defaultLevel));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		((Gl) RuntimeEnvironment.getApplication()).onCreate();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityTracker());
		setNetwork(true);
	}

	/**
	 * Delivers a result to an activity inside a tab host, as ActivityThread does with the child's
	 * embedded id (Robolectric's receiveResult reaches only the host).
	 */
	public static void deliverResult(Activity host, String childId, int requestCode, int resultCode,
			Intent data) {
		ReflectionHelpers.callInstanceMethod(ActivityGroup.class, host,
				"dispatchActivityResult", ClassParameter.from(String.class, childId),
				ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
				ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
	}

	/** Runs the main looper until the condition holds, letting the app's worker threads answer. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The device's wall clock: sets the default time zone so that local time now reads hour:minute:00
	 * (the app reads the time through Date and Calendar). TimeZone.setDefault(null) puts it back.
	 */
	public static void wallClockAt(int hour, int minute) {
		long day = 24L * 3600 * 1000;
		long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Wall"));
	}
}
