/*
 * Deferred task whose only state is the activity. Running it calls WebViewActivity.onPageLoaded
 * between MobileDispatcher thread start and end calls, and each run repeats that call.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class RefreshRunnable implements Runnable {

    private final WebViewActivity activity;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        activity.onPageLoaded();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private RefreshRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(WebViewActivity activity) {
        return new RefreshRunnable(activity);
    }
}
