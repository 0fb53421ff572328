package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Asks the contact screens to load the org's contacts again when their last load is older than
 * the age the caller allows.
 */
public class ContactRefresher {

    public static final String ACTION_REFRESH_CONTACT = "action_refresh_contact";

    private static final ContactRefresher sInstance = new ContactRefresher();

    private long mLastRefresh = -1;

    public static ContactRefresher getInstance() {
        return sInstance;
    }

    public synchronized void checkRefresh(Context context, long maxAge) {
        long now = SystemClock.elapsedRealtime();
        if (-1 == mLastRefresh || now - mLastRefresh >= maxAge) {
            mLastRefresh = now;
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH_CONTACT));
        }
    }
}
