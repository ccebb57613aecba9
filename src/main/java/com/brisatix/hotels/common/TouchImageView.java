/*
 * Draws its drawable through one Matrix. onMeasure fits and centres the image and records the
 * sizes that the pan limits depend on. onTouchEvent passes every event to the scale detector and
 * turns one-finger moves into translations clamped by right and bottom. The mode, scale and size
 * fields are package-private, so other classes in this package can read and change them, and
 * onTouchEvent reapplies the matrix after every event.
 */
package com.brisatix.hotels.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms on a pinch through MyScaleGestureDetector and
 * pans the zoomed image with one finger, never past its edges.
 */
public class TouchImageView extends ImageView {

	/**
	 * Touch states; this class itself sets only NONE and DRAG.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;

	int mode = NONE;

	Matrix matrix = new Matrix();
	/**
	 * Scratch array for Matrix.getValues, reused on every move.
	 */
	float[] m = new float[9];

	float saveScale = 1f;
	float minScale = 1f;
	float maxScale = 3f;

	/** View size, and the fitted image's size before any zoom. */
	float width, height, origWidth, origHeight;
	/** Empty space beside and above the fitted image. */
	float redundantXSpace, redundantYSpace;
	/** How far the zoomed image reaches past the right and bottom edges. */
	float right, bottom;

	private final PointF last = new PointF();
	private MyScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		scaleDetector = MyScaleGestureDetector.getInstance(context, this);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.getValues(m);
				float x = m[Matrix.MTRANS_X];
				float y = m[Matrix.MTRANS_Y];
				// Clamps the new left edge x + dx to the range -right to 0. Example: right 200, x
				// -50 and a finger move of +80 give dx = min(max(80, -150), 50) = 50, so the image
				// stops flush with the left edge.
				float dx = Math.min(Math.max(event.getX() - last.x, -right - x), -x);
				float dy = Math.min(Math.max(event.getY() - last.y, -bottom - y), -y);
				// An image narrower or lower than the view stays where the fit put it
				if (Math.round(origWidth * saveScale) < width) {
					dx = 0;
				}
				if (Math.round(origHeight * saveScale) < height) {
					dy = 0;
				}
				matrix.postTranslate(dx, dy);
				last.set(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any one finger ends the drag; the remaining finger pans again only after a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		setImageMatrix(matrix);
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		Drawable drawable = getDrawable();
		// Refits only at scale 1 and only for a drawable with a real size, so a layout pass while
		// zoomed keeps the current zoom and pan.
		if (saveScale != 1f || drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// Fit the whole image and centre it
		float scale = Math.min(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		// Example: a 400 x 800 view and a 200 x 100 image give scale 2, a 400 x 200 fit, 0 px of
		// space beside it and 300 px above and below.
		redundantXSpace = (width - scale * drawable.getIntrinsicWidth()) / 2;
		redundantYSpace = (height - scale * drawable.getIntrinsicHeight()) / 2;
		matrix.postTranslate(redundantXSpace, redundantYSpace);
		origWidth = width - 2 * redundantXSpace;
		origHeight = height - 2 * redundantYSpace;
		right = width * saveScale - width - (2 * redundantXSpace * saveScale);
		bottom = height * saveScale - height - (2 * redundantYSpace * saveScale);
		setImageMatrix(matrix);
	}
}
