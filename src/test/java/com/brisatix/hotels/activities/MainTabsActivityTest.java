/*
 * Starts the app and checks its two tabs. The search tab opens first with its button highlighted,
 * and tab 2 switches to history and moves the highlight. The info button starts WebViewActivity.
 * The highlighted tab button uses the background drawable and the other uses transpernet.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	@Test
	public void startShowsSearchTabAndButtonsSwitchTabs() {
		MainTabsActivity activity = TestSupport.launch();

		assertEquals(2, MainTabsActivity.tabHost.getTabWidget().getTabCount());
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof SearchActivity);
		Button tab1 = (Button) activity.findViewById(R.id.tab1_button);
		Button tab2 = (Button) activity.findViewById(R.id.tab2_button);
		assertEquals(R.drawable.background, shadowOf(tab1.getBackground()).getCreatedFromResId());

		// Tab switches are posted, so idle runs them before the current activity is read.
		tab2.performClick();
		TestSupport.idle();
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof HistoryListActivity);
		assertEquals(R.drawable.background, shadowOf(tab2.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.transpernet, shadowOf(tab1.getBackground()).getCreatedFromResId());

		activity.findViewById(R.id.info_button).performClick();
		Intent started = shadowOf((Activity) activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
	}
}
