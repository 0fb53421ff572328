package com.selnotro.atwork.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.selnotro.atwork.R;

/**
 * Colours the status bar of a screen with the app's theme.
 */
public class StatusBarUtil {

    public static void refreshStatusBar(Activity activity) {
        if (null != activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.status_bar));
        }
    }
}
