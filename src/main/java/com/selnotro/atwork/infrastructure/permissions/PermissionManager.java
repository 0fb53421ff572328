package com.selnotro.atwork.infrastructure.permissions;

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
}
