/*
 * Drives the app through Robolectric the way a user and the system would. launch builds the tab
 * host, and open turns the intent the app started last into a new controller pushed on a stack.
 * back and returnResult pop that controller and resume the one below. The stack is static, so
 * launch clears it at the start of each test, and startServices must run first so that the
 * database helper and the AsyncTask executor are fresh.
 */
package com.brisatix.hotels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brisatix.hotels.activities.CityActivity;
import com.brisatix.hotels.activities.MainTabsActivity;
import com.brisatix.hotels.activities.SearchActivity;
import com.brisatix.hotels.database.BrisaTixDatabaseHelper;
import com.brisatix.hotels.host.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: the stand-in services, the app's AsyncTasks run on the calling thread, and
 * screens opened as the system opens them.
 */
public final class TestSupport {

	/** The open screens, the one on top first. */
	private static final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();

	private TestSupport() {
	}

	/**
	 * Call before each test. The app's shared database helper keeps the context it was made with,
	 * which is an earlier test's here, so it is dropped.
	 */
	public static void startServices() {
		try {
			// Clears the private static dbHelper field by reflection. If the field is renamed, the
			// test fails with an AssertionError instead of silently reusing the old context.
			Field shared = BrisaTixDatabaseHelper.class.getDeclaredField("dbHelper");
			shared.setAccessible(true);
			shared.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		StubServer.start();
		// From here on, AsyncTask background work runs inline on the thread that calls execute.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** Lays a view out on a 480 x 4000 screen, so a list makes its rows. */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
	}

	/** Runs what the main thread has been handed. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does. */
	public static MainTabsActivity launch() {
		screens.clear();
		// setup runs the full create, start and resume sequence, and idle then runs whatever the
		// screen posted while starting.
		ActivityController<MainTabsActivity> controller = Robolectric.buildActivity(MainTabsActivity.class).setup();
		screens.push(controller);
		idle();
		return controller.get();
	}

	/** Starts the app and returns its Search tab. */
	public static SearchActivity searchTab() {
		return (SearchActivity) launch().getLocalActivityManager().getCurrentActivity();
	}

	/** On the Search tab, picks the first city whose name starts with prefix, as a person does. */
	public static void chooseCity(SearchActivity search, String prefix) {
		search.findViewById(R.id.relativeLayoutCitySelect).performClick();
		CityActivity city = open(CityActivity.class);
		((EditText) city.findViewById(R.id.edtSearch)).setText(prefix);
		((ListView) city.findViewById(R.id.listViewCityNames)).performItemClick(null, 0, 0);
		idle();
		back();
	}

	/**
	 * Creates the screen the app started last on top of the current one, as the system would,
	 * checking that it is a cls.
	 */
	public static <T extends Activity> T open(Class<T> cls) {
		// Takes the intent off the application's queue of started activities, so each started
		// screen can be opened only once. If none is waiting, intent is null and the test fails.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		if (!screens.isEmpty()) {
			// The current screen pauses before the new one is created, as on a device.
			screens.peek().pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		screens.push(controller);
		idle();
		return controller.get();
	}

	/** Closes the top screen, as Back does, and resumes the one below. */
	public static void back() {
		close(false);
	}

	/** The top screen finished for its caller: its result goes to the screen below, which resumes. */
	public static void returnResult() {
		close(true);
	}

	private static void close(boolean withResult) {
		ActivityController<? extends Activity> top = screens.pop();
		Activity closed = top.get();
		top.pause().stop().destroy();
		ActivityController<? extends Activity> below = screens.peek();
		if (withResult) {
			ShadowActivity result = shadowOf(closed);
			// closed.getIntent() is the intent that the screen below started, which lets the
			// shadow match it to that screen's request. The result arrives before resume, as
			// onActivityResult does on a device.
			shadowOf(below.get()).receiveResult(closed.getIntent(), result.getResultCode(), result.getResultIntent());
		}
		below.resume();
		idle();
	}
}
