/*
 * Opens the discussion member picker for a VoIP meeting once the login user is loaded. That user
 * is passed in a one-element list with mode 1 and request code 6. Failures go to the shared error
 * handler.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

class DiscussionSelectCallback implements UserApi.UserInfoCallback {
    final ChatMoreHandler handler;

    DiscussionSelectCallback(ChatMoreHandler h) {

        handler = h;
    }

    @Override
    public void onSuccess(@NonNull User selectMember) {

        List<User> selectMembers = new ArrayList<>();
        selectMembers.add(selectMember);
        //视频会议
        Intent shareIntent = DiscussionMemberSelectActivity.newIntent(handler.fragment.getActivity(), selectMembers, handler.fragment.session.identifier, 1);
        handler.fragment.startActivityForResult(shareIntent, 6);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {

        ErrorHandler.handleError(errorCode, errorMsg);
    }
}
