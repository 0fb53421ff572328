/*
 * Deferred task that passes the activity and a captured JSONArray to the static
 * WebViewActivity.access$7200, bracketed by MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class InvokeArrayRunnable implements Runnable {

    private final WebViewActivity activity;
    private final JSONArray array;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The static form takes the activity as its first argument, so it acts on whichever
        // instance was given to create.
        WebViewActivity.access$7200(activity, array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private InvokeArrayRunnable(WebViewActivity activity, JSONArray array) {
        this.activity = activity;
        this.array = array;
    }

    public static Runnable create(WebViewActivity activity, JSONArray array) {
        return new InvokeArrayRunnable(activity, array);
    }
}
