/*
 * Deferred task that calls WebViewActivity.doSetBackVisibility with two booleans captured at
 * creation, between MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class SetTwoFlagsRunnable implements Runnable {

    private final WebViewActivity activity;
    private final boolean flag;
    private final boolean secondFlag;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // flag goes first and secondFlag second, matching the order given to create. Both are
        // plain booleans, so a swap at the call site is not caught.
        activity.doSetBackVisibility(flag, secondFlag);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private SetTwoFlagsRunnable(WebViewActivity activity, boolean flag, boolean secondFlag) {
        this.activity = activity;
        this.flag = flag;
        this.secondFlag = secondFlag;
    }

    public static Runnable create(WebViewActivity activity, boolean flag, boolean secondFlag) {
        return new SetTwoFlagsRunnable(activity, flag, secondFlag);
    }
}
