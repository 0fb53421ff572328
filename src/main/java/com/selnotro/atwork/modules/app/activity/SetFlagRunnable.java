/*
 * Deferred task that passes a boolean fixed at creation to WebViewActivity.doSetRefreshing,
 * bracketed by MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class SetFlagRunnable implements Runnable {

    private final WebViewActivity activity;
    /**
     * Captured once, so a new value needs a new task rather than this one reused.
     */
    private final boolean flag;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        activity.doSetRefreshing(flag);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private SetFlagRunnable(WebViewActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    public static Runnable create(WebViewActivity activity, boolean flag) {
        return new SetFlagRunnable(activity, flag);
    }
}
