package com.selnotro.atwork.utils;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Limits of text fields.
 */
public class EditTextUtil {

    /**
     * Lets the field take at most maxLength characters; cutCurrent also cuts what it already holds.
     */
    public static void setMaxLength(EditText editText, int maxLength, boolean cutCurrent) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (cutCurrent && editText.length() > maxLength) {
            editText.setText(editText.getText().subSequence(0, maxLength));
        }
    }

    public static void removeMaxLength(EditText editText) {
        editText.setFilters(new InputFilter[0]);
    }
}
