/*
 * A numeric, masked EditText capped at six digits that calls its listener each time typing
 * completes the sixth digit.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * The 6-digit pay password field: numeric and masked. The listener hears the password once the
 * sixth digit is typed.
 */
public class PayPsdInputView extends AppCompatEditText {

    private static final int LENGTH = 6;

    public interface PasswordInputDoneListener {
        void onDone(String password);
    }

    private PasswordInputDoneListener mDoneListener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter cuts longer input, so pasting eight digits into an empty field keeps
        // the first six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
    }

    public void setOnPasswordInputDoneListener(PasswordInputDoneListener listener) {
        mDoneListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires only when the text reaches six by growing. Typing the sixth digit gives
        // lengthBefore 0 and lengthAfter 1 and fires; replacing one digit at full length gives 1
        // and 1 and stays silent. The null check also covers text set before any listener.
        if (LENGTH == text.length() && lengthAfter > lengthBefore && null != mDoneListener) {
            mDoneListener.onDone(text.toString());
        }
    }
}
