package com.selnotro.atwork.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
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
}
