package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

/**
 * Task that calls back into the captured WebViewActivity instance, between thread-start and
 * thread-end monitoring calls.
 */
final class WebViewReloadRunnable implements Runnable {

    private final WebViewActivity outerActivity;

    @Override
    public void run() {
        // There is no finally block, so the end call is skipped if the wrapped call throws.
        MobileDispatcher.CloudwiseThreadStart();
        outerActivity.reloadPage();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private WebViewReloadRunnable(WebViewActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    public static Runnable create(WebViewActivity outerActivity) {
        return new WebViewReloadRunnable(outerActivity);
    }
}
