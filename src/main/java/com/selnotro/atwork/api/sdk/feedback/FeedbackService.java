/*
 * Posts the feedback text and the version as JSON to the feedbacks path and reports the outcome to
 * the listener.
 */
package com.selnotro.atwork.api.sdk.feedback;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;

/**
 * Sends the user's feedback, with the app's version, to the server.
 */
public class FeedbackService {

    public interface OnFeedbackListener {
        void onSuccess();

        void onFail(int errorCode, String errorMsg);
    }

    /** The listener hears on the main thread. */
    public static void submitFeedback(Activity activity, String content, String version, OnFeedbackListener listener) {
        // Example body: content Hi and version x give {"content":"Hi","version":"x"}.
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("version", version);
        ApiResponse.postAsync(OrganizationApi.url(activity, "feedbacks"), body.toString(), response -> {
            if (response.isSuccess()) {
                listener.onSuccess();
            } else {
                // On failure the server's status and message pass through unchanged.
                listener.onFail(response.status, response.message);
            }
        });
    }
}
