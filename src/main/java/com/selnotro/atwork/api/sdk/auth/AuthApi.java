package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Checks and changes the logged-in user's account password on the server.
 */
public class AuthApi {

    /** The server's answer to a wrong password. */
    private static final int WRONG_PASSWORD = 10001;

    public AuthApi(Context context) {
    }

    /**
     * Asks the server whether the password is the logged-in user's; the callback runs on the main
     * thread: onResult with the answer, or onFailure when the request failed.
     */
    public void login(Context context, String password, AuthCallback callback) {
        String url = AppServerConfig.getInstance().getApiUrl("auth/verify?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        JsonObject body = new JsonObject();
        body.addProperty("password", password);
        ApiResponse.postAsync(url, body.toString(), response -> {
            if (response.isSuccess() || WRONG_PASSWORD == response.status) {
                callback.onResult(response.isSuccess());
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }

    /**
     * Changes the password when the old one is right; the callback runs on the main thread.
     */
    public void changePassword(Context context, String oldPassword, String newPassword, RequestCallback callback) {
        String url = AppServerConfig.getInstance().getApiUrl("auth/password?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        JsonObject body = new JsonObject();
        body.addProperty("old_password", oldPassword);
        body.addProperty("new_password", newPassword);
        ApiResponse.postAsync(url, body.toString(), ApiResponse.toCallback(callback));
    }

    public interface AuthCallback {

        void onResult(boolean isLoginSuccess);

        void onFailure(int errorCode, String errorMsg);
    }
}
