/*
 * Turns multi-touch events into pinch zoom on a TouchImageView by writing directly to that view's
 * public fields saveScale, right, bottom, matrix, m and mode. Callers get an instance from
 * getInstance and pass every MotionEvent to onTouchEvent. The platform ScaleGestureDetector then
 * calls back into ScaleListener, which sets mode to ZOOM and applies a damped, clamped step to the
 * image matrix. scale applies the same clamped zoom from code, about the view centre. Both paths
 * recompute right and bottom from the new scale, so the translation bounds used in onScale stay in
 * step with the zoom.
 */
package com.brisatix.hotels.common;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public abstract class MyScaleGestureDetector {

	/*
	 * Scale gesture detector that applies pinch zoom to a TouchImageView.
	 * 
	 * */
    abstract public void onTouchEvent(MotionEvent motionEvent);
    abstract public void scale(float f);
 
    /**
     * Each call builds a new detector bound to tim, and the concrete class stays private, so
     * callers see only the two abstract methods.
     */
    public static MyScaleGestureDetector getInstance(Context context,TouchImageView tim){
        return new MyScaleGestureDetectorImpl(context,tim);
    }

    private static class MyScaleGestureDetectorImpl extends MyScaleGestureDetector{
        private ScaleGestureDetector mScaleDetector;
        private TouchImageView tim;
        
        public MyScaleGestureDetectorImpl(Context context,TouchImageView tim){
            mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.tim = tim;
        }

        @Override
        public void onTouchEvent(MotionEvent ev) {
            // Only the scale detector sees the event here, and its return value is dropped, so
            // callers cannot learn whether the event was consumed.
            mScaleDetector.onTouchEvent(ev);
        }

        @Override
        public void scale(float s) {
            // Zooms by s about the view's centre, kept within the view's min and max scale
            float origScale = tim.saveScale;
            tim.saveScale = Math.min(Math.max(origScale * s, tim.minScale), tim.maxScale);
            // s is recomputed from the clamped result, so the matrix scales only by the step
            // actually allowed; e.g. saveScale 2.8, maxScale 3 and s 1.2 give saveScale 3 and an
            // effective s of about 1.071.
            s = tim.saveScale / origScale;
            // right is the view width at the new scale, minus the view width and the scaled blank
            // margins on both sides; e.g. width 400, saveScale 2 and redundantXSpace 20 give 800 -
            // 400 - 80 = 320.
            tim.right = tim.width * tim.saveScale - tim.width - (2 * tim.redundantXSpace * tim.saveScale);
            tim.bottom = tim.height * tim.saveScale - tim.height - (2 * tim.redundantYSpace * tim.saveScale);
            tim.matrix.postScale(s, s, tim.width / 2, tim.height / 2);
            tim.setImageMatrix(tim.matrix);
        }

        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector keep sending onScale calls for this gesture.
                tim.mode = TouchImageView.ZOOM;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step's factor is held to 0.95..1.05, so a fast pinch zooms over several
                // events instead of jumping; e.g. a raw factor of 1.3 becomes 1.05.
                float mScaleFactor = (float)Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
                float origScale = tim.saveScale;
                tim.saveScale *= mScaleFactor;
                // Clamping swaps the factor for the exact ratio that lands on the limit; e.g.
                // saveScale 2.9, maxScale 3 and factor 1.05 give 3.045, which is clamped to 3 with
                // factor 3 / 2.9 ≈ 1.0345.
                if (tim.saveScale > tim.maxScale) {
                    tim.saveScale = tim.maxScale;
                    mScaleFactor = tim.maxScale / origScale;
                } 
                else if (tim.saveScale < tim.minScale) {
                    tim.saveScale = tim.minScale;
                    mScaleFactor = tim.minScale / origScale;
                }
 
                tim.right = tim.width * tim.saveScale - tim.width - (2 * tim.redundantXSpace * tim.saveScale);
                tim.bottom = tim.height * tim.saveScale - tim.height - (2 * tim.redundantYSpace * tim.saveScale);
              
                // While the scaled image still fits inside the view in either dimension, the zoom
                // is centred on the view rather than on the fingers.
                if (tim.origWidth * tim.saveScale <= tim.width || tim.origHeight * tim.saveScale <= tim.height) {
                    tim.matrix.postScale(mScaleFactor, mScaleFactor, tim.width / 2, tim.height / 2);
                    if (mScaleFactor < 1) {
                        // After zooming out, the translation is read back. If the image is
                        // narrower than the view, only the vertical offset is pulled back into
                        // -bottom..0; otherwise only the horizontal offset is pulled into
                        // -right..0. E.g. y = -350 with bottom 300 gives a translate of +50.
                        tim.matrix.getValues(tim.m);
                        float x = tim.m[Matrix.MTRANS_X];
                        float y = tim.m[Matrix.MTRANS_Y];
                        if (mScaleFactor < 1) {
                                if (Math.round(tim.origWidth * tim.saveScale) < tim.width) {
                                    if (y < -tim.bottom)
                                        tim.matrix.postTranslate(0, -(y + tim.bottom));
                                    else if (y > 0)
                                        tim.matrix.postTranslate(0, -y);
                                } else {
                                    if (x < -tim.right)
                                        tim.matrix.postTranslate(-(x + tim.right), 0);
                                    else if (x > 0)
                                        tim.matrix.postTranslate(-x, 0);
                                }
                            }
                        }
                } else {
                    // Once the image is larger than the view in both dimensions, the zoom follows
                    // the pinch focus point.
                    tim.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                    tim.matrix.getValues(tim.m);
                    float x = tim.m[Matrix.MTRANS_X];
                    float y = tim.m[Matrix.MTRANS_Y];
                    // Only when zooming out are both offsets clamped into -right..0 and
                    // -bottom..0; zooming in leaves the translation as postScale set it.
                    if (mScaleFactor < 1.0f){
                             if (x < -tim.right) {
                        	 	tim.matrix.postTranslate(-(x + tim.right), 0);
                        	}
                        	else if (x > 0){ 
                        		tim.matrix.postTranslate(-x, 0);
                        	}
                            if (y < -tim.bottom){
                                tim.matrix.postTranslate(0, -(y + tim.bottom));
                             }
                            else if (y > 0) {
                            	tim.matrix.postTranslate(0, -y);
                             }
                        }
                }
                // Returning true tells the detector the step was applied, so the next scale factor
                // is measured from this event.
                return true;
            }
        }

    }
}
