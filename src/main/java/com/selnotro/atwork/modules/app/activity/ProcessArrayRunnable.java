/*
 * Deferred task that passes the activity and a captured JSONArray to the static
 * WebViewActivity.access$7100, bracketed by MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class ProcessArrayRunnable implements Runnable {

    private final WebViewActivity activity;
    /**
     * Held by reference, not copied, so edits made to the array before run are seen.
     */
    private final JSONArray array;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        WebViewActivity.access$7100(activity, array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private ProcessArrayRunnable(WebViewActivity activity, JSONArray array) {
        this.activity = activity;
        this.array = array;
    }

    public static Runnable create(WebViewActivity activity, JSONArray array) {
        return new ProcessArrayRunnable(activity, array);
    }
}
