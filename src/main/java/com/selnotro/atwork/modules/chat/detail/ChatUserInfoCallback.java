/*
 * Handles a user info request for the chat's contact. On success, the user becomes the fragment's
 * contactUser, the background is refreshed, and a member query decides whether the title gains a
 * not-online note; on failure, the code and body go to ErrorHandler.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.support.annotation.NonNull;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.utils.ErrorHandler;

class ChatUserInfoCallback implements UserApi.UserInfoCallback {

    final ChatDetailFragment fragment;

    ChatUserInfoCallback(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(@NonNull User user) {
        fragment.contactUser = user;
        fragment.updateUserBackground();
        MemberSyncManager.getInstance().queryUserInfo(fragment.mActivity, user.mUserId, list -> {
            // The title changes only if the fragment is still attached, the query returned an
            // empty list, and the status of contactUser at that moment is ACTIVATED.
            if (fragment.isAdded() && ListUtils.isEmpty(list)
                    && "ACTIVATED".equals(fragment.contactUser.mStatus)) {
                fragment.setTitle(user.getShowName() + fragment.getString(R.string.tip_not_online));
            }
        });
    }

    @Override
    public void onFailure(int errorCode, String json) {
        ErrorHandler.handleError(errorCode, json);
    }
}
