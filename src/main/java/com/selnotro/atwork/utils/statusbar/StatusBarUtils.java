package com.selnotro.atwork.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selnotro.atwork.R;

/**
 * Colours the status bar of screens and dialogs with the app's theme.
 */
public class StatusBarUtils {

    public static void applyStatusBar(Activity activity) {
        if (null != activity) {
            applyToWindow(activity.getWindow());
        }
    }

    public static void applyToWindow(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(window.getContext(), R.color.status_bar));
        }
    }

    /**
     * Gives a dialog's window the colour as its status bar; the view is the dialog's content.
     */
    public static void setColorForDialog(ViewGroup parent, Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * Makes the status bar see-through; the view is not used.
     */
    public static void setTranslucentStatusBar(Activity activity, View view) {
        if (null != activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (null != activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
