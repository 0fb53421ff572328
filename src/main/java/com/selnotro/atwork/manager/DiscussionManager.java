/*
 * Sends discussion requests to the server and, on success, brings the device's copies in line
 * before calling back. Most requests get their URL from url(), which appends the login user's
 * access token, and go through ApiResponse's async get or post with a JSON body. Successful
 * answers are saved through DiscussionDbService, ChatSessionManager or DiscussionCache before the
 * callback runs, so a listener that reads those stores sees the new state. The class keeps no
 * state of its own beyond the shared instance. Opening a chat takes two steps: register the
 * session, then start ChatDetailActivity with its identifier.
 */
package com.selnotro.atwork.manager;

import android.app.Activity;
import android.content.Context;
import com.foreverht.db.service.repository.DiscussionDbService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.user.UserCallbacks;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.WorkplusQrCodeInfo;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.data.cache.DiscussionCache;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.callback.AsyncCallback;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;

import java.util.List;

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
        // The body carries only the key from the scanned code, and the discussion id goes in the
        // path. Unlike the other requests, this URL comes from OrganizationApi.url rather than
        // this class's url().
        JsonObject body = new JsonObject();
        body.addProperty("key", info.key);
        ApiResponse.postAsync(OrganizationApi.url(activity, "discussions/" + info.discussionId + "/join"), body.toString(), response -> {
            // Nothing is saved on success, so the joined discussion shows up on the device only
            // after a later fetch such as queryDiscussion.
            if (response.isSuccess()) {
                callback.success();
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    /** Registers the session and opens its chat, in place of the screen that asked. */
    public void startChat(Activity activity, ChatSessionBuilder builder) {
        // The chat screen opens with the identifier of the session that enterSession returns, not
        // with any value from the builder.
        ChatSession session = ChatSessionManager.getInstance().enterSession(builder);
        activity.startActivity(ChatDetailActivity.createIntent(activity, session.identifier));
        // Finishing right after starting the chat drops the asking screen from the back stack, so
        // Back from the chat skips it.
        activity.finish();
    }

    /** Registers the discussion's session in its org and opens its chat. */
    public void enterDiscussion(Activity activity, Discussion discussion) {
        // The org id goes on the builder so the session is filed under the discussion's org. The
        // returned session isn't needed, because the discussion id serves as the chat identifier.
        ChatSessionManager.getInstance().enterSession(ChatSessionBuilder.create(SessionType.Discussion, discussion).setOrgId(discussion.mOrgId));
        activity.startActivity(ChatDetailActivity.createIntent(activity, discussion.mDiscussionId));
        // Android applies this animation only when it is called right after startActivity, so the
        // order of the two calls matters.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The token is joined with "?access_token=", so a path given here must not already carry a
     * query string, or the URL would get a second '?'. For example, "discussions/42/settings"
     * becomes the API URL for "discussions/42/settings?access_token=" followed by the login token.
     */
    private static String url(Context context, String path) {
        return AppServerConfig.getInstance().getApiUrl(path + "?access_token=" + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
    }

    /** Fetches the discussion and keeps it; the answer comes on the main thread. */
    public void queryDiscussion(Context context, String discussionId, DiscussionAsyncNetService.DiscussionCallback2 callback) {
        // The discussion is saved before onSuccess, so the callback and anything that reads the
        // database see the same discussion. Unlike the overload with a boolean, initMembers is not
        // called here.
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
        // A failed request turns into a null result, so the callback never sees a status or
        // message. Callers must treat null as "no settings".
        ApiResponse.getAsync(url(context, "discussions/" + discussionId + "/settings"),
                response -> callback.onResult(response.isSuccess() ? response.getResult(DiscussionSettingsRequest.class) : null));
    }

    /** Fetches the discussion with its members; the callback hears on the main thread. */
    public void queryDiscussion(Context context, String discussionId, DiscussionApi.DiscussionCallback2 callback) {
        // Java picks among the queryDiscussion overloads by callback type and argument count. A
        // DiscussionApi.DiscussionCallback2 without a boolean lands here, and the work is handed
        // on to DiscussionApi.
        DiscussionApi.queryDiscussion(context, discussionId, callback);
    }

    /** Fetches the discussion with its members as users, and keeps it; the answer comes on the main thread. */
    public void queryDiscussion(Context context, String discussionId, boolean fromServer, DiscussionApi.DiscussionCallback2 callback) {
        // This differs from the first overload in two ways: initMembers runs before the save, and
        // a failure goes to onFailure instead of networkFail.
        ApiResponse.getAsync(url(context, "discussions/" + discussionId), response -> {
            if (response.isSuccess()) {
                Discussion discussion = response.getResult(Discussion.class);
                // initMembers runs before the save, so the stored copy and the object handed to
                // the callback are in the same state.
                discussion.initMembers();
                DiscussionDbService.getInstance().saveDiscussion(discussion);
                callback.onSuccess(discussion);
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }

    /** Makes a discussion of the login user and the people, named for them. */
    public void createDiscussion(Context context, List<ShowListItem> members, boolean named, DiscussionApi.DiscussionCallbackWithError callback) {
        JsonObject body = new JsonObject();
        // org_id is always sent as an empty string. members() turns the chosen items into the
        // member list.
        body.addProperty("org_id", "");
        body.add("members", members(members));
        ApiResponse.postAsync(url(context, "discussions"), body.toString(), response -> {
            if (response.isSuccess()) {
                Discussion discussion = response.getResult(Discussion.class);
                discussion.initMembers();
                DiscussionDbService.getInstance().saveDiscussion(discussion);
                // The session is entered before onSuccess, so a caller that opens the chat from
                // the callback finds its session already registered.
                ChatSessionManager.getInstance().enterSession(ChatSessionBuilder.create(SessionType.Discussion, discussion));
                callback.onSuccess(discussion);
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    /**
     * Each item becomes {"user_id", "domain_id"}, in list order. An empty list gives an empty
     * array, and the request is still sent.
     */
    private static JsonArray members(List<? extends ShowListItem> items) {
        JsonArray members = new JsonArray();
        for (ShowListItem item : items) {
            JsonObject member = new JsonObject();
            member.addProperty("user_id", item.getId());
            member.addProperty("domain_id", item.getDomainId());
            members.add(member);
        }
        return members;
    }

    /**
     * This is the shared path for posts whose answer carries no data: the callback hears only
     * success(), or networkFail with the status and message.
     */
    private static void post(Context context, String path, JsonObject body, DiscussionApi.DiscussionCallback callback) {
        ApiResponse.postAsync(url(context, path), body.toString(), response -> {
            if (response.isSuccess()) {
                callback.success();
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    /**
     * Builds the same user_id/domain_id entries as members(), but from UserHandleInfo fields. The
     * stored discussion is not changed on success.
     */
    public void addMembers(Context context, String discussionId, List<UserHandleInfo> users, DiscussionApi.DiscussionCallback callback) {
        JsonArray members = new JsonArray();
        for (UserHandleInfo user : users) {
            JsonObject member = new JsonObject();
            member.addProperty("user_id", user.mUserId);
            member.addProperty("domain_id", user.mDomainId);
            members.add(member);
        }
        JsonObject body = new JsonObject();
        body.add("members", members);
        post(context, "discussions/" + discussionId + "/members", body, callback);
    }

    /**
     * Only user_id is sent, with no domain id. Nothing on the device changes here on success.
     */
    public void removeMember(Context context, String discussionId, ShowListItem member, DiscussionApi.DiscussionCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", member.getId());
        post(context, "discussions/" + discussionId + "/members/remove", body, callback);
    }

    /** Sends the discussion's name, intro and avatar as they are now. */
    public void modifyDiscussion(Context context, Discussion discussion, DiscussionApi.DiscussionCallback callback) {
        // All three fields are always sent, including unchanged ones. Gson's addProperty stores a
        // null field as JSON null rather than leaving it out.
        JsonObject body = new JsonObject();
        body.addProperty("name", discussion.mName);
        body.addProperty("intro", discussion.mIntro);
        body.addProperty("avatar", discussion.mAvatar);
        post(context, "discussions/" + discussion.mDiscussionId, body, callback);
    }

    /** The login user leaves the discussion; its session and kept copy go. */
    public void exitDiscussion(Context context, String userId, String discussionId, DiscussionApi.DiscussionCallback callback) {
        // The body is an empty JSON object. Only on success are the session deleted (with true
        // passed to deleteSession) and the cached discussion removed, both before the callback. On
        // failure nothing on the device changes.
        ApiResponse.postAsync(url(context, "discussions/" + discussionId + "/exit"), "{}", response -> {
            if (response.isSuccess()) {
                ChatSessionManager.getInstance().deleteSession(discussionId, true);
                DiscussionCache.getInstance().removeDiscussion(discussionId);
                callback.success();
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    public void updateSettings(Context context, String discussionId, DiscussionSettingsRequest settings, UserCallbacks.SettingCallback callback) {
        // A new Gson serializes the whole settings object. With Gson's defaults, its null fields
        // are left out of the body.
        ApiResponse.postAsync(url(context, "discussions/" + discussionId + "/settings"), new Gson().toJson(settings), response -> {
            if (response.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    /** Hands the discussion to the member; the discussion takes him as its owner. */
    public void transferOwner(Context context, Discussion discussion, ShowListItem member, RequestCallback callback) {
        // After the server accepts, setOwner records the member's user and domain ids on the
        // passed discussion.
        setOwner(context, discussion, member.getId(), member.getDomainId(), callback);
    }

    /** The login user claims the discussion that has no owner. */
    public void becomeOwner(Context context, Discussion discussion, RequestCallback callback) {
        // The empty strings make setOwner send an empty user_id and, on success, record the login
        // user as owner with an empty domain id.
        setOwner(context, discussion, "", "", callback);
    }

    /**
     * Only user_id goes to the server; domainId is used solely for the owner kept on the device.
     * On success a new Owner replaces the old one on the passed object in place, and it is not
     * written to the database.
     */
    private void setOwner(Context context, Discussion discussion, String userId, String domainId, RequestCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        ApiResponse.postAsync(url(context, "discussions/" + discussion.mDiscussionId + "/owner"), body.toString(), response -> {
            if (response.isSuccess()) {
                discussion.mOwner = new Discussion.Owner();
                // The empty id is swapped for the login user's id. So after becomeOwner, mUserId
                // is the login user and mDomainId is "", while after transferOwner both come from
                // the member.
                discussion.mOwner.mUserId = userId.isEmpty() ? LoginUserInfo.getInstance().getLoginUserId(context) : userId;
                discussion.mOwner.mDomainId = domainId;
                callback.onSuccess();
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }
}
