/*
 * Exercises the hotel photos screen. It covers thumbnails in a grid, a full photo with its
 * position label and Next/Previous arrows, pinch zoom on the photo, and the fallback image for a
 * hotel with no picture. step wraps one arrow tap with its checks, and pinch builds two-finger
 * events whose spacing the zoom test widens. The photo screens are reached through the details
 * screen or built directly from an intent carrying hotelName and a pipe-separated xmlImageIds
 * list.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.hotels.R;
import com.brisatix.hotels.TestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotelPhotosActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServices();
	}

	private static int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Taps an arrow and idles so the image load completes. It then checks the label, the image URL
	 * kept in the view's tag, and which arrows show. An arrow at the end of the set is INVISIBLE,
	 * not GONE.
	 */
	private static void step(HotelPhotosActivity photos, int button, String label, String imageId, int next, int previous) {
		photos.findViewById(button).performClick();
		TestSupport.idle();
		ImageView photo = (ImageView) photos.findViewById(R.id.imageViewHotelPhoto);
		assertEquals(label, ((TextView) photos.findViewById(R.id.txtPhotoNo)).getText().toString());
		assertEquals("http://media.hotelscombined.com/HI" + imageId + ".jpg", photo.getTag());
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertEquals(next, photos.findViewById(R.id.btnNext).getVisibility());
		assertEquals(previous, photos.findViewById(R.id.btnPrevious).getVisibility());
	}

	/**
	 * Builds a two-finger event with both fingers at y 300, placed spread pixels left and right of
	 * x 240, so the fingers are 2 × spread apart.
	 */
	private static MotionEvent pinch(long down, int action, float spread) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 240 + (i == 0 ? -spread : spread);
			coords[i].y = 300;
		}
		// The trailing arguments are meta state, button state, x and y precision, device id, edge
		// flags, source and flags.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void showsThumbnailsThenPhotosOneByOneWithPinchZoom() {
		HotelDetailsActivity details = HotelDetailsActivityTest.openMapleMotel();
		details.findViewById(R.id.rbtnImages).performClick();
		HotelPhotosActivity photos = TestSupport.open(HotelPhotosActivity.class);
		assertEquals("Maple Motel", ((TextView) photos.findViewById(R.id.txtHotelName)).getText().toString());
		GridView grid = (GridView) photos.findViewById(R.id.gridViewHotelPhotos);
		TestSupport.layout(grid);
		TestSupport.idle();
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.imgViewInGridView);
			// Thumbnails are numbered from 1 in the URL, so the grid keeps the order of the id
			// list.
			assertEquals("http://media.hotelscombined.com/HT5019" + (i + 1) + ".jpg", thumbnail.getTag());
			assertEquals(120, width(thumbnail));
		}

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		TestSupport.idle();
		ImageView photo = (ImageView) photos.findViewById(R.id.imageViewHotelPhoto);
		assertEquals("2 of 3", ((TextView) photos.findViewById(R.id.txtPhotoNo)).getText().toString());
		assertEquals("http://media.hotelscombined.com/HI50192.jpg", photo.getTag());
		// The full photo must be scaled no wider than the screen.
		assertTrue(width(photo) <= photos.getResources().getDisplayMetrics().widthPixels);
		step(photos, R.id.btnNext, "3 of 3", "50193", View.INVISIBLE, View.VISIBLE);
		step(photos, R.id.btnPrevious, "2 of 3", "50192", View.VISIBLE, View.VISIBLE);
		step(photos, R.id.btnPrevious, "1 of 3", "50191", View.VISIBLE, View.INVISIBLE);

		TestSupport.layout(photo);
		float[] before = new float[9];
		photo.getImageMatrix().getValues(before);
		long down = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 140, 300, 0));
		// The second finger goes down as pointer index 1, which is encoded into the action by
		// ACTION_POINTER_INDEX_SHIFT.
		photo.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		// Widening the spread from 100 to 200 doubles the finger gap from 200 to 400 pixels. The
		// image matrix's x scale must grow by more than 1.3 times.
		for (int spread = 110; spread <= 200; spread += 10) {
			photo.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, spread));
		}
		float[] after = new float[9];
		photo.getImageMatrix().getValues(after);
		assertTrue(after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X] * 1.3f);

		// The Rates button closes the photo screen with result code 1.
		photos.findViewById(R.id.btnRates).performClick();
		assertTrue(photos.isFinishing());
		assertEquals(1, shadowOf(photos).getResultCode());
	}

	@Test
	public void aMiddlePhotoAfterTheFirstShowsBothArrows() {
		// the photos screen below Froyo too, which the details screen opens on those releases
		for (Class<? extends Activity> screen : Arrays.asList(HotelPhotosActivity.class, HotelPhotosActivityForBelowFroyo.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("hotelName", "Maple Motel")
					.putExtra("xmlImageIds", "50191|50192|50193");
			Activity photos = Robolectric.buildActivity(screen, intent).setup().get();
			GridView grid = (GridView) photos.findViewById(R.id.gridViewHotelPhotos);
			TestSupport.layout(grid);
			// Opening the first photo hides Previous. Going back to the grid and opening the
			// second must show it again, so the arrow state is recomputed on each open.
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			assertEquals(View.INVISIBLE, photos.findViewById(R.id.btnPrevious).getVisibility());
			photos.findViewById(R.id.btnPhotos).performClick();
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			TestSupport.idle();
			assertEquals(screen.getName(), View.VISIBLE, photos.findViewById(R.id.btnPrevious).getVisibility());
			assertEquals(View.VISIBLE, photos.findViewById(R.id.btnNext).getVisibility());
		}
	}

	@Test
	public void aHotelWithoutItsImageShowsNoImage() {
		ListView hotels = (ListView) HotelDetailsActivityTest.searchBatavia().findViewById(R.id.listViewHotels);
		TestSupport.layout(hotels);
		View missing = null;
		for (int i = 0; i < hotels.getChildCount(); i++) {
			// Hotel 100045 is expected to have no image, so its row gets the no_image background,
			// while the first row's image leaves no background.
			if ("100045".equals(hotels.getChildAt(i).getTag())) {
				missing = hotels.getChildAt(i).findViewById(R.id.imgHotelImage);
			}
		}
		View shown = hotels.getChildAt(0).findViewById(R.id.imgHotelImage);
		TestSupport.idle();
		assertEquals(R.drawable.no_image, shadowOf(missing.getBackground()).getCreatedFromResId());
		assertNull(shown.getBackground());
	}
}
