package com.selnotro.atwork.utils;

import android.text.InputFilter;
import android.widget.EditText;

/** Limits of text inputs. */
public class EditTextUtil {

    /** Takes at most max characters. */
    public static void setMaxLength(EditText editText, int max, boolean toast) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public static void removeMaxLength(EditText editText) {
        editText.setFilters(new InputFilter[0]);
    }
}
