/*
 * Host fix for Robolectric (stubs/): its built-in shadows of TabActivity, ActivityGroup, TabHost
 * and TabHost.TabSpec fake the tabs (no tab widgets, no child activity started). These empty
 * shadows, named in robolectric.properties, replace them so the real framework runs the tabs.
 */
package com.brisatix.hotels.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public final class RealTabShadows {
	private RealTabShadows() {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * ActivityThread.performLaunchActivity (API 35) asks SdkSandboxActivityAuthority about the
	 * intent with the system context, which Robolectric's ActivityThread lacks; no activity here
	 * is a sandbox one.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false, minSdk = 34)
	public static class NoSdkSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Ignores both arguments and returns false for every intent, so no launch is treated
			// as a sandbox activity.
			return false;
		}
	}
}
