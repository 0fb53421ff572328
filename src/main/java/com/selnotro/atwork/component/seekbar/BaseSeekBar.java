/*
 * Lays tickCount ticks evenly across the width and draws two thumbs at the stored indices. A touch
 * maps to the nearest tick and picks a thumb, but this view only reports the proposed pair to the
 * listener. The thumbs move when setThumbIndices is called with the new indices.
 */
package com.selnotro.atwork.component.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnotro.atwork.R;

/**
 * A bar of evenly spaced ticks (the tickCount attribute) with a left and a right thumb on them.
 * A touch moves the nearer thumb to the nearest tick and tells the listener.
 */
public class BaseSeekBar extends View {

    public interface OnRangeBarChangeListener {
        void onIndexChange(BaseSeekBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTickCount;
    protected int mLeftIndex;
    protected int mRightIndex;
    private OnRangeBarChangeListener mListener;

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseSeekBar);
        // At least two ticks, so the divisor in tickX is never zero.
        mTickCount = Math.max(2, a.getInt(R.styleable.BaseSeekBar_tickCount, 2));
        a.recycle();
        mPaint.setStrokeWidth(4);
    }

    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        mLeftIndex = leftThumbIndex;
        mRightIndex = rightThumbIndex;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    private float tickX(int index) {
        // A margin of half the height keeps the end thumbs, whose radius is a quarter of the
        // height, inside the view. With width 500, height 100 and 5 ticks, the ticks sit 100 apart
        // starting at x 50, so tick 2 is at 250.
        float margin = getHeight() / 2f;
        return margin + index * (getWidth() - 2 * margin) / (mTickCount - 1);
    }

    /**
     * The tick nearest to x.
     */
    protected int indexAt(float x) {
        int nearest = 0;
        for (int i = 1; i < mTickCount; i++) {
            // The strict comparison keeps the lower tick when x lies exactly between two ticks.
            if (Math.abs(tickX(i) - x) < Math.abs(tickX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * Moves the thumb nearer to the touched tick there.
     */
    protected void onTouchIndex(int index) {
        // The left thumb moves when the tick is at least as close to it as to the right thumb and
        // not past the right thumb. With thumbs at 1 and 3, tick 2 moves the left thumb and tick 4
        // moves the right.
        if (Math.abs(index - mLeftIndex) <= Math.abs(index - mRightIndex) && index <= mRightIndex) {
            notifyChange(index, mRightIndex);
        } else {
            notifyChange(mLeftIndex, index);
        }
    }

    protected void notifyChange(int left, int right) {
        // Stores nothing. Repeated move events over the same tick stay silent, because only pairs
        // that differ from the current indices are reported.
        if (null != mListener && (left != mLeftIndex || right != mRightIndex)) {
            mListener.onIndexChange(this, left, right);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (MotionEvent.ACTION_DOWN == action || MotionEvent.ACTION_MOVE == action || MotionEvent.ACTION_UP == action) {
            // Handling ACTION_DOWN and returning true keeps the move and up events coming to this
            // view.
            onTouchIndex(indexAt(event.getX()));
            if (MotionEvent.ACTION_UP == action) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setColor(0xFFB0B4BA);
        canvas.drawLine(tickX(0), y, tickX(mTickCount - 1), y, mPaint);
        for (int i = 0; i < mTickCount; i++) {
            // Each tick mark reaches a third of the half height above and below the line.
            canvas.drawLine(tickX(i), y - y / 3, tickX(i), y + y / 3, mPaint);
        }
        mPaint.setColor(0xFF1E6FD9);
        canvas.drawCircle(tickX(mLeftIndex), y, y / 2, mPaint);
        canvas.drawCircle(tickX(mRightIndex), y, y / 2, mPaint);
    }
}
