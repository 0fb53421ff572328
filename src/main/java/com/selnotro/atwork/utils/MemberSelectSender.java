package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.callback.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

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

    /** The users of those ids in that order: those kept on the device, the others fetched first. */
    public static void loadUsers(Context context, List<String> userIds, String orgCode, AsyncCallback<List<ShowListItem>> callback) {
        List<String> missing = new ArrayList<>();
        for (String userId : userIds) {
            if (null == UserManager.getInstance().queryUser(userId)) {
                missing.add(userId);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(keptUsers(userIds));
        } else {
            MemberSyncManager.getInstance().queryUsers(context, missing, users -> callback.onResult(keptUsers(userIds)));
        }
    }

    private static List<ShowListItem> keptUsers(List<String> userIds) {
        List<ShowListItem> users = new ArrayList<>();
        for (String userId : userIds) {
            User user = UserManager.getInstance().queryUser(userId);
            if (null != user) {
                users.add(user);
            }
        }
        return users;
    }

    /** The profiles of the members (users) of those ids, as a list of ShowListItem. */
    public static void queryMembers(Context context, java.util.List<String> userIds, String orgCode, AsyncCallback callback) {
        loadUsers(context, userIds, orgCode, callback);
    }
}
