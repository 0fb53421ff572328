package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApkUtil {

    /**
     * The package name an APK file declares, or "" when the file is no readable APK.
     */
    public static String getPackageName(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return null == info || null == info.packageName ? "" : info.packageName;
    }
}
