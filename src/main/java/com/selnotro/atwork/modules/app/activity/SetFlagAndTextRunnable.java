/*
 * Deferred task that calls WebViewActivity.doNotifyStatus with a flag and two strings captured at
 * creation, in the order given to create, between MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class SetFlagAndTextRunnable implements Runnable {

    private final WebViewActivity activity;
    private final boolean flag;
    private final String firstText;
    private final String secondText;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The two strings share a type, so swapping them at create still compiles but sends each
        // one to the other parameter.
        activity.doNotifyStatus(flag, firstText, secondText);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private SetFlagAndTextRunnable(WebViewActivity activity, boolean flag, String firstText, String secondText) {
        this.activity = activity;
        this.flag = flag;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    public static Runnable create(WebViewActivity activity, boolean flag, String firstText, String secondText) {
        return new SetFlagAndTextRunnable(activity, flag, firstText, secondText);
    }
}
