package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app and other apps.
 */
public class AppLauncher {

    /**
     * Starts the app again from its launcher screen, closing its screens.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (null != intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
