/*
 * Opens the discussion member picker for mentions once the login user is loaded. The user is
 * passed in a one-element member list with mode 0. A failed load goes to the shared error handler.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.group.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.utils.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

class DiscussionInviteCallback implements UserApi.UserInfoCallback {

    final ChatInputHandler inputHandler;

    DiscussionInviteCallback(ChatInputHandler inputHandler) {

        this.inputHandler = inputHandler;
    }

    @Override
    public void onSuccess(@NonNull User selectedMember) {

        List<User> selectMembers = new ArrayList<>();
        selectMembers.add(selectedMember);

        Intent intent = DiscussionMemberSelectActivity.newIntent(AtworkApplication.application, selectMembers, inputHandler.fragment.session.identifier, 0);
        // Request code 4 separates this result from the VoIP member picker, which uses 6.
        inputHandler.fragment.startActivityForResult(intent, 4);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {

        ErrorHandler.handleError(errorCode, errorMsg);
    }
}
