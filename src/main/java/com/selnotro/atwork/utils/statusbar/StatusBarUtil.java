package com.selnotro.atwork.utils.statusbar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.selnotro.atwork.R;

public class StatusBarUtil {

    /** Gives the window's status bar the app's colour. */
    public static void applyStatusBar(Activity activity) {
        if (null != activity) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.status_bar));
        }
    }
}
