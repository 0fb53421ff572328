/*
 * Deferred task that passes the activity and a boolean captured at creation to the static
 * WebViewActivity.access$7400, inside MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ToggleFlagRunnable implements Runnable {

    private final WebViewActivity activity;
    /**
     * Stored as given. Nothing here inverts it, so the value applied is the one passed to create.
     */
    private final boolean flag;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        WebViewActivity.access$7400(activity, flag);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private ToggleFlagRunnable(WebViewActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    public static Runnable create(WebViewActivity activity, boolean flag) {
        return new ToggleFlagRunnable(activity, flag);
    }
}
