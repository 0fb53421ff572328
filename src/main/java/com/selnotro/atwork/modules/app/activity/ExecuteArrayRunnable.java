/*
 * Deferred task that hands a captured JSONArray to WebViewActivity.doRunJsonAction, between
 * MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class ExecuteArrayRunnable implements Runnable {

    private final WebViewActivity activity;
    /**
     * Held by reference, so changes made to the array after create but before run are seen by
     * doRunJsonAction.
     */
    private final JSONArray array;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        activity.doRunJsonAction(array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private ExecuteArrayRunnable(WebViewActivity activity, JSONArray array) {
        this.activity = activity;
        this.array = array;
    }

    public static Runnable create(WebViewActivity activity, JSONArray array) {
        return new ExecuteArrayRunnable(activity, array);
    }
}
