/*
 * Splits its height into equal slots, one per letter, and draws each letter in its slot. A touch's
 * y is mapped to a slot: down and move events report that slot's letter and show it in the text
 * view, while up and cancel hide the view.
 */
package com.selnotro.atwork.component.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of index letters beside a list; touching a letter tells the listener and shows the
 * letter large in the given text view.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * Empty until setLetters is called, so nothing is drawn and no touch is consumed.
     */
    private String[] mLetters = new String[0];

    private OnTouchingLetterChangedListener mListener;

    private TextView mTextView;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF6B7280);
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setLetters(String[] letters) {
        mLetters = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (0 == mLetters.length) {
            return;
        }
        float slot = (float) getHeight() / mLetters.length;
        for (int i = 0; i < mLetters.length; i++) {
            // Adding a third of the text size to the slot's center sets the baseline so the letter
            // sits near the middle of its slot.
            canvas.drawText(mLetters[i], getWidth() / 2f, slot * i + slot / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (0 == mLetters.length || 0 == getHeight()) {
            return false;
        }
        // With a height of 260 and 26 letters, y 55 gives 5.5, which is cut to index 5. The clamp
        // keeps drags above or below the view on the first or last letter.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        index = Math.max(0, Math.min(mLetters.length - 1, index));
        // Lifting or cancelling only hides the text view; the listener is not told.
        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            if (null != mTextView) {
                mTextView.setVisibility(INVISIBLE);
            }
            return true;
        }
        if (null != mListener) {
            // Called on every down and move event, so the same letter can arrive many times.
            mListener.onTouchingLetterChanged(mLetters[index]);
        }
        if (null != mTextView) {
            mTextView.setText(mLetters[index]);
            mTextView.setVisibility(VISIBLE);
        }
        return true;
    }
}
