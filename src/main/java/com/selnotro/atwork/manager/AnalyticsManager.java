package com.selnotro.atwork.manager;

import android.content.Context;
import android.util.Log;

/**
 * Records what the user does in the app, for the app's usage statistics: here the device log.
 */
public class AnalyticsManager {

    private static final String TAG = "Analytics";

    private static final AnalyticsManager sInstance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return sInstance;
    }

    public void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }
}
