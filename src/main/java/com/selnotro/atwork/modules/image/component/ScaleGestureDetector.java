/*
 * Adapts the platform pinch detector to a listener class whose onScale also gets the pinch's focus
 * point. Each platform callback is forwarded with this wrapper passed as the detector.
 * getScaleFactor and isInProgress read the platform detector's current values.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.MotionEvent;

/** Android's pinch detector whose listener gets the pinch's focus with each step. */
public class ScaleGestureDetector {

    public static class SimpleOnScaleGestureListener {

        public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
            // Returning false tells the platform detector the step was not used, so movement keeps
            // adding up into the next scale factor.
            return false;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // True lets the pinch go on; false makes the platform detector ignore the rest of the
            // gesture.
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    private final android.view.ScaleGestureDetector mDetector;

    public ScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
        mDetector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                // The focus is the platform detector's focus for this step.
                return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(android.view.ScaleGestureDetector detector) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public boolean isInProgress() {
        return mDetector.isInProgress();
    }
}
