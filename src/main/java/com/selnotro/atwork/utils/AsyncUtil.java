package com.selnotro.atwork.utils;

import com.selnotro.atwork.api.sdk.user.UserApi;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.ChatAvatarRequest;

/** Fills views with what has to be looked up first. */
public class AsyncUtil {

    /**
     * Shows the user's name in the request's view: the kept profile at once, else the server's
     * answer. The view is tagged with the user id, so a reused row shows only its own sender.
     */
    private static String format(ChatAvatarRequest request, String name) {
        return null == request.mFormat ? name : String.format(request.mFormat, name);
    }

    public static void showName(ChatAvatarRequest request) {
        request.mTextView.setTag(request.mUserId);
        User user = UserManager.getInstance().queryUser(request.mUserId);
        if (null != user) {
            request.mTextView.setText(format(request, user.getShowName()));
            return;
        }
        request.mTextView.setText(format(request, request.mUserId));
        UserManager.getInstance().queryUser(request.mTextView.getContext(), request.mUserId, request.mDomainId, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(User loaded) {
                if (request.mUserId.equals(request.mTextView.getTag())) {
                    request.mTextView.setText(format(request, loaded.getShowName()));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }
}
