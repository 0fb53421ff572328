package com.selnotro.atwork.manager;

import android.content.Context;
import android.util.Log;

/**
 * Records what the user does, as named events, in the app's log.
 */
public class AnalyticsManager {

    private static final AnalyticsManager sInstance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return sInstance;
    }

    public void logEvent(Context context, String event) {
        Log.i("Analytics", event);
    }
}
