/*
 * Deferred task that loads a captured URL through WebViewActivity.doLoadUrl, between
 * MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class LoadUrlRunnable implements Runnable {

    private final WebViewActivity activity;
    private final String url;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // An exception from doLoadUrl propagates out of run and skips CloudwiseThreadEnd.
        activity.doLoadUrl(url);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private LoadUrlRunnable(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public static Runnable create(WebViewActivity activity, String url) {
        return new LoadUrlRunnable(activity, url);
    }
}
