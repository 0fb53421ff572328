package com.selnotro.atwork.manager;

import android.content.Context;

import com.foreverht.db.service.repository.DiscussionDbService;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.callback.AsyncCallback;

/** Discussions (group chats) from the server, kept on the device once fetched. */
public class DiscussionManager {

    private static final DiscussionManager sInstance = new DiscussionManager();

    public static DiscussionManager getInstance() {
        return sInstance;
    }

    private static String url(Context context, String path) {
        return AppServerConfig.getInstance().getApiUrl(path + "?access_token=" + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
    }

    /** Fetches the discussion and keeps it; the answer comes on the main thread. */
    public void queryDiscussion(Context context, String discussionId, DiscussionAsyncNetService.DiscussionCallback2 callback) {
        ApiResponse.getAsync(url(context, "discussions/" + discussionId), response -> {
            if (response.isSuccess()) {
                Discussion discussion = response.getResult(Discussion.class);
                DiscussionDbService.getInstance().saveDiscussion(discussion);
                callback.onSuccess(discussion);
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    /** Fetches the discussion's settings; the callback gets a DiscussionSettingsRequest, or null. */
    public void queryDiscussionSettings(Context context, String discussionId, AsyncCallback<Object> callback) {
        ApiResponse.getAsync(url(context, "discussions/" + discussionId + "/settings"),
                response -> callback.onResult(response.isSuccess() ? response.getResult(DiscussionSettingsRequest.class) : null));
    }

    /** Fetches the discussion with its members; the callback hears on the main thread. */
    public void queryDiscussion(Context context, String discussionId, DiscussionApi.DiscussionCallback2 callback) {
        DiscussionApi.queryDiscussion(context, discussionId, callback);
    }
}
