package com.selnotro.atwork.api.sdk.user;

/**
 * Answers of the requests that change a chat's settings.
 */
public class UserCallbacks {

    public interface SettingCallback {
        void onSuccess();

        void networkFail(int errorCode, String errorMsg);
    }
}
