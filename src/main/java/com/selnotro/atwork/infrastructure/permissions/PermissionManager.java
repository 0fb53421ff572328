package com.selnotro.atwork.infrastructure.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests that wait for the user's answer; a screen that leaves the foreground
 * drops them.
 */
public class PermissionManager {

    private static final PermissionManager sInstance = new PermissionManager();

    private final List<Object> mPendingRequests = new ArrayList<>();

    public static PermissionManager getInstance() {
        return sInstance;
    }

    public synchronized void clear() {
        mPendingRequests.clear();
    }

    public boolean hasPermission(Context context, String permission) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }
}
