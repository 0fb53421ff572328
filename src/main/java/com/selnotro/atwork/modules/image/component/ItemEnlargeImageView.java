package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that a pinch enlarges and shrinks (between its fitted size and four times it) and that
 * tells its listener of a single tap.
 */
public class ItemEnlargeImageView extends AppCompatImageView {

    public interface OnTagListener {
        boolean onTag();
    }

    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector mScaleDetector;

    private final GestureDetector mTapDetector;

    private OnTagListener mTagListener;

    private float mScale = 1f;

    public ItemEnlargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return null != mTagListener && mTagListener.onTag();
            }
        });
    }

    /** Lets a pinch zoom the image about the fingers' centre. */
    public void setScaleGesture() {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
                mScale = scale;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnTagListener(OnTagListener listener) {
        mTagListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != mScaleDetector) {
            mScaleDetector.onTouchEvent(event);
        }
        mTapDetector.onTouchEvent(event);
        return true;
    }
}
