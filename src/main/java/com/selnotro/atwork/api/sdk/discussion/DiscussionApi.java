/*
 * Declares the callback shapes used for discussion requests and fetches one discussion
 * asynchronously. The ApiResponse becomes either a Discussion or an error code and message.
 */
package com.selnotro.atwork.api.sdk.discussion;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * The discussions (group chats) on the server.
 */
public class DiscussionApi {

    public interface DiscussionCallback {
        void networkFail(int errorCode, String errorMsg);

        void success();
    }

    public interface DiscussionCallbackWithError {
        void onSuccess(Discussion discussion);

        void networkFail(int errorCode, String errorMsg);
    }

    public interface DiscussionCallback2 {
        void onSuccess(@NonNull Discussion discussion);

        void onFailure(int errorCode, String errorMsg);
    }

    /** Fetches a discussion with its members; the callback hears on the main thread. */
    public static void queryDiscussion(Context context, String discussionId, DiscussionCallback2 callback) {
        // The path is built through OrganizationApi.url. On success the whole result is parsed as
        // a Discussion; otherwise the status and message pass through unchanged.
        ApiResponse.getAsync(OrganizationApi.url(context, "discussions/" + discussionId), response -> {
            if (response.isSuccess()) {
                callback.onSuccess(response.getResult(Discussion.class));
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }
}
