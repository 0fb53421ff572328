package com.selnotro.atwork.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selnotro.atwork.listener.IntCallback;

/**
 * A RelativeLayout that tells when the soft keyboard shrinks it (shown) or gives its height back
 * (hidden), and how tall the keyboard is.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface OnKeyboardChangeListener {
        void onKeyboardHeightChanged(int state);
    }

    private OnKeyboardChangeListener mKeyboardChangeListener;
    private IntCallback mHeightListener;
    private int mFullHeight;

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mKeyboardChangeListener = listener;
    }

    public void setOnKeyBoardHeightListener(IntCallback listener) {
        mHeightListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFullHeight = w != oldw ? h : Math.max(mFullHeight, h);
        if (0 == oldh || w != oldw) {
            return;
        }
        int keyboardHeight = mFullHeight - h;
        // A keyboard takes more than a quarter of the screen; smaller changes are other bars.
        boolean shown = keyboardHeight > mFullHeight / 4;
        if (null != mKeyboardChangeListener) {
            mKeyboardChangeListener.onKeyboardHeightChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
        if (shown && null != mHeightListener) {
            mHeightListener.onKeyboardHeightChanged(keyboardHeight);
        }
    }
}
