package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image that a pinch enlarges and shrinks (between its fitted size and four times it) and that
 * tells its listener of a single tap. The viewer drives it instead through the zoom calls below:
 * the image is fitted into the view (baseScale) and zoomed from there between minZoom and maxZoom.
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

    public float maxZoom = MAX_SCALE;

    public float minZoom = 1f;

    /** The scale that fits the bitmap into the view. */
    public float baseScale = 1f;

    /** The bitmap shown (null inside while there is none). */
    public BitmapDrawable bitmapDisplayed;

    private final Matrix mBaseMatrix = new Matrix();

    private final Matrix mSuppMatrix = new Matrix();

    public ItemEnlargeImageView(Context context) {
        this(context, null);
    }

    public ItemEnlargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null == bitmapDisplayed) {
            bitmapDisplayed = new BitmapDrawable(getResources(), (Bitmap) null);
        }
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

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmapDisplayed = new BitmapDrawable(getResources(), drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
        if (null != mSuppMatrix) {
            mSuppMatrix.reset();
            fit();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fit();
        }
    }

    /** Centres the bitmap in the view at the scale that fits it. */
    private void fit() {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        if (null == bitmap || 0 == getWidth() || 0 == getHeight() || ScaleType.MATRIX != getScaleType()) {
            return;
        }
        baseScale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        mBaseMatrix.setScale(baseScale, baseScale);
        mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * baseScale) / 2, (getHeight() - bitmap.getHeight() * baseScale) / 2);
        setImageMatrix(getImageViewMatrix());
        mScale = 1f;
    }

    /** The fitting and the zoom together. */
    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        return matrix;
    }

    /** The zoom over the fitted size. */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        float ratio = scale / getScale();
        mSuppMatrix.postScale(ratio, ratio, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomToScale(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
        center(true, true);
    }

    public void zoomToAnimated(float scale, float centerX, float centerY) {
        zoomTo(scale, centerX, centerY);
        center(true, true);
    }

    /** Takes the zoom back by from/to, where a pinch overshot its bounds. */
    public void bounceScale(float from, float to, float centerX, float centerY) {
        zoomTo(getScale() * to / from, centerX, centerY);
    }

    public void applyScale(float scale, float centerX, float centerY) {
        zoomTo(scale, centerX, centerY);
    }

    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /** Keeps the image on the view: centred on an axis where it is smaller, else with no gap at its edges. */
    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        if (null == bitmap) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float dx = horizontal ? shift(rect.left, rect.right, getWidth()) : 0;
        float dy = vertical ? shift(rect.top, rect.bottom, getHeight()) : 0;
        panBy(dx, dy);
    }

    private static float shift(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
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
        // without a pinch or tap of its own the touch goes on to the screen's handler
        return null != mScaleDetector || null != mTagListener || super.onTouchEvent(event);
    }
}
