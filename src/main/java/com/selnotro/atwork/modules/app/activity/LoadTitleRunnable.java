/*
 * Deferred task that calls WebViewActivity.loadTitle with a URL captured at creation, between
 * MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class LoadTitleRunnable implements Runnable {

    private final WebViewActivity activity;
    /**
     * Fixed at create time, so run uses this URL even if the page has changed since.
     */
    private final String url;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        activity.loadTitle(url);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private LoadTitleRunnable(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public static Runnable create(WebViewActivity activity, String url) {
        return new LoadTitleRunnable(activity, url);
    }
}
