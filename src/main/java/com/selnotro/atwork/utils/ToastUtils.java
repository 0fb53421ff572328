package com.selnotro.atwork.utils;

import android.app.Activity;
import android.widget.Toast;

import com.selnotro.atwork.AtworkApplication;

public class ToastUtils {

    public static void showToast(int resId) {
        Toast.makeText(AtworkApplication.appContext, resId, Toast.LENGTH_SHORT).show();
    }

    /** The string with its format arguments filled in. */
    public static void showToast(int resId, Object... args) {
        showToast(AtworkApplication.appContext.getString(resId, args));
    }

    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(AtworkApplication.appContext, text, Toast.LENGTH_SHORT).show();
    }
}
