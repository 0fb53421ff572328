/*
 * Deferred task that hands a captured JSONArray to WebViewActivity.doSendJsonArray, between
 * MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class SendArrayRunnable implements Runnable {

    private final WebViewActivity activity;
    private final JSONArray array;

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The array is not checked here; a null or empty JSONArray goes to doSendJsonArray as
        // given.
        activity.doSendJsonArray(array);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private SendArrayRunnable(WebViewActivity activity, JSONArray array) {
        this.activity = activity;
        this.array = array;
    }

    public static Runnable create(WebViewActivity activity, JSONArray array) {
        return new SendArrayRunnable(activity, array);
    }
}
