package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.callback.AsyncCallback;

/** Hands on a member picked in a chat (by a long press on the avatar) as the one to mention. */
public class MemberSelectSender {

    /** The member's profile, kept or fetched; null when it can't be had. */
    public static void send(Context context, String orgId, String domainId, String userId, AsyncCallback<ShowListItem> callback) {
        User kept = UserManager.getInstance().queryUser(userId);
        if (null != kept) {
            callback.onResult(kept);
            return;
        }
        UserManager.getInstance().queryUser(context, userId, domainId, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(User user) {
                callback.onResult(user);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onResult(null);
            }
        });
    }

    /** The profiles of the members (users) of those ids, as a list of ShowListItem. */
    public static void queryMembers(Context context, java.util.List<String> userIds, String orgCode, AsyncCallback callback) {
        com.selnotro.atwork.manager.MemberSyncManager.getInstance().queryUsers(context, userIds, users -> callback.onResult(users));
    }
}
