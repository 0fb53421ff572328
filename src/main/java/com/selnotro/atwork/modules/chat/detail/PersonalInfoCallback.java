/*
 * Opens the personal info screen for a user once the user is loaded, and reports load failures
 * through the shared error handler.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.support.annotation.NonNull;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.utils.ErrorHandler;

class PersonalInfoCallback implements UserApi.UserInfoCallback {

    final ChatItemActionListener listener;

    PersonalInfoCallback(ChatItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {

        ErrorHandler.handleError(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(@NonNull User returnUser) {

        // The screen is skipped when the fragment is no longer attached to an activity, since
        // starting an activity from a detached fragment throws.
        if (null != listener.fragment.getActivity()) {
            listener.fragment.startActivity(PersonalInfoActivity.newIntent(AtworkApplication.application, returnUser));
        }
    }
}
