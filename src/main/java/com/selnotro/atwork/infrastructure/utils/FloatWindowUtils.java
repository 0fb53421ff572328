package com.selnotro.atwork.infrastructure.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

/** Whether the app may show windows over other apps, as the phone's own settings grant it. */
public class FloatWindowUtils {

    public static boolean checkFloatWindowPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return AppOpsManager.MODE_ALLOWED == appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
    }
}
