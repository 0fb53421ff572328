/*
 * Checks whether an app package is on the device and hands uninstalls to the system's own screen.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty name answers false without querying the package manager.
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 fetch the least info, since only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the system to uninstall the package; it tells the app with PACKAGE_REMOVED. */
    public static void uninstall(Activity activity, String packageName) {
        // The system shows its own confirmation, and the result comes back only through that
        // broadcast.
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }
}
