package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

/**
 * Task that calls back into the captured WebViewActivity$1 instance, between thread-start and
 * thread-end monitoring calls.
 */
final class WebViewReloadRunnable implements Runnable {

    private final WebViewActivity$1 outerActivity;

    @Override
    public void run() {
        // There is no finally block, so the end call is skipped if the wrapped call throws.
        MobileDispatcher.CloudwiseThreadStart();
        WebViewActivity$1.access$1900(outerActivity);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private WebViewReloadRunnable(WebViewActivity$1 outerActivity) {
        this.outerActivity = outerActivity;
    }

    public static Runnable create(WebViewActivity$1 outerActivity) {
        return new WebViewReloadRunnable(outerActivity);
    }
}
