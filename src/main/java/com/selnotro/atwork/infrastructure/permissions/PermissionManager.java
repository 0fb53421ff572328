/*
 * Runs runtime permission requests through one shared instance: request answers at once when every
 * permission is held, else queues the callback and uses its list index as the request code. The
 * host fragment or activity must pass its onRequestPermissionsResult on here, which finds the
 * callback by that code, empties its slot and reports the first refused permission or the grant.
 * clear drops every waiting callback.
 */
package com.selnotro.atwork.infrastructure.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests that wait for the user's answer; a screen that leaves the foreground
 * drops them.
 */
public class PermissionManager {

    private static final PermissionManager sInstance = new PermissionManager();

    /**
     * Indexed by request code; answered slots become null rather than being removed, so later
     * codes keep pointing at their own callbacks, and the list only shrinks through clear.
     */
    private final List<PermissionCallback> mPendingRequests = new ArrayList<>();

    public static PermissionManager getInstance() {
        return sInstance;
    }

    public synchronized void clear() {
        mPendingRequests.clear();
    }

    public boolean hasPermission(Context context, String permission) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Tells the callback at once when the permissions are held, else asks the user through the
     * fragment, whose answer {@link #onRequestPermissionsResult} hands on.
     */
    public synchronized void request(Fragment fragment, String[] permissions, PermissionCallback callback) {
        // granted stays true only if every permission is held; an empty array counts as granted.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(fragment.requireContext(), permission);
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        mPendingRequests.add(callback);
        // The code is the callback's index, so the third queued request gets code 2.
        fragment.requestPermissions(permissions, mPendingRequests.size() - 1);
    }

    /** As request(Fragment, ...), asking through the activity. */
    public synchronized void request(Activity activity, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, permission);
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        mPendingRequests.add(callback);
        ActivityCompat.requestPermissions(activity, permissions, mPendingRequests.size() - 1);
    }

    public synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes outside the list, such as those of requests dropped by clear, are ignored.
        if (requestCode < 0 || requestCode >= mPendingRequests.size()) {
            return;
        }
        // Taking the callback out empties its slot, so a repeated result for the same code is
        // dropped.
        PermissionCallback callback = mPendingRequests.set(requestCode, null);
        if (null == callback) {
            return;
        }
        if (0 == grantResults.length) {
            callback.onDenied(permissions.length > 0 ? permissions[0] : null);
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
