package com.dradenix.aqi.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, not project code: Robolectric replaces TabActivity, ActivityGroup and TabHost with
 * fakes that never start the tab activities, and its getParent() ignores the real parent. These
 * shadows (named in robolectric.properties) let the real framework classes run.
 */
public final class HostShadows {

	private HostShadows() {
	}

	/** At SDK 35 performLaunchActivity fails in the sandbox check; no activity here is a sandbox one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** The real TabHost. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The real TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** getParent() answers the real parent, as set by LocalActivityManager. */
	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/** The real ActivityGroup. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ParentActivity {
	}

	/** The real TabActivity. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ParentActivity {
	}

	/** Android updates every placed widget of a provider; Robolectric's shadow leaves that call out. */
	@Implements(AppWidgetManager.class)
	public static class ProviderWidgets extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
}
