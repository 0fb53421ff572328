package com.selnotro.atwork.manager;

import android.app.Activity;
import android.content.Context;
import com.foreverht.db.service.repository.DiscussionDbService;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;

/**
 * Opens the chats of discussions.
 */
public class DiscussionManager {

    private static final DiscussionManager sInstance = new DiscussionManager();

    public static DiscussionManager getInstance() {
        return sInstance;
    }

    /** Joins the discussion with the key of its scanned join code. */
    public void joinDiscussion(Activity activity, WorkplusQrCodeInfo info, DiscussionApi.DiscussionCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("key", info.key);
        ApiResponse.postAsync(OrganizationApi.url(activity, "discussions/" + info.discussionId + "/join"), body.toString(), response -> {
            if (response.isSuccess()) {
                callback.success();
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    /** Registers the session and opens its chat, in place of the screen that asked. */
    public void startChat(Activity activity, ChatSessionBuilder builder) {
        ChatSession session = ChatSessionManager.getInstance().enterSession(builder);
        activity.startActivity(ChatDetailActivity.createIntent(activity, session.identifier));
        activity.finish();
    }

    /** Registers the discussion's session in its org and opens its chat. */
    public void enterDiscussion(Activity activity, Discussion discussion) {
        ChatSessionManager.getInstance().enterSession(ChatSessionBuilder.create(SessionType.Discussion, discussion).setOrgId(discussion.mOrgId));
        activity.startActivity(ChatDetailActivity.createIntent(activity, discussion.mDiscussionId));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
