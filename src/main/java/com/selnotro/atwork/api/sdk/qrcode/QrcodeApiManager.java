package com.selnotro.atwork.api.sdk.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.GetQrCodeJoinInfoResponse;

/**
 * The server's QR code requests: what a scanned code stands for, and the PC login by QR code.
 * Callbacks run on the main thread.
 */
public class QrcodeApiManager {

    private static final QrcodeApiManager sInstance = new QrcodeApiManager();

    public static QrcodeApiManager getInstance() {
        return sInstance;
    }

    /** The link that invites people to join the org, which the user shares. */
    public void fetchOrgInviteUrl(Context context, String orgCode, OnInviteUrlListener listener) {
        ApiResponse.getAsync(OrganizationApi.url(context, "orgs/" + Uri.encode(orgCode) + "/invite-url"), response -> {
            if (response.isSuccess()) {
                listener.onSuccess(response.result.getAsJsonObject().get("url").getAsString());
            } else {
                listener.onFail(response.status, response.message);
            }
        });
    }

    public interface OnInviteUrlListener {
        void onSuccess(String url);

        void onFail(int errorCode, String errorMsg);
    }

    /** The user or discussion that the code with this id stands for. */
    public void getQrcodeJoinInfo(Context context, String id, String from, JoinInfoCallback callback) {
        ApiResponse.getAsync(OrganizationApi.url(context, "qrcodes/" + Uri.encode(id) + "/join-info?from=" + Uri.encode(from)), response -> {
            if (response.isSuccess()) {
                GetQrCodeJoinInfoResponse model = new GetQrCodeJoinInfoResponse();
                model.result = response.getResult(GetQrCodeJoinInfoResponse.Result.class);
                callback.onSuccess(model);
            } else {
                callback.onFail(response.status, response.message);
            }
        });
    }

    /**
     * Tells the server about the PC login with this id: "" when its code was scanned, "confirm" or
     * "cancel" when the user decided.
     */
    public void qrLogin(Context context, String id, String action, JoinResultCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("action", action);
        ApiResponse.postAsync(OrganizationApi.url(context, "qr-logins/" + Uri.encode(id)), body.toString(), response -> {
            if (response.isSuccess()) {
                callback.success();
            } else {
                callback.onFail(response.status, response.message);
            }
        });
    }

    public interface JoinInfoCallback {
        void onSuccess(GetQrCodeJoinInfoResponse response);

        void onFail(int errorCode, String errorMsg);
    }

    public interface JoinResultCallback {
        void success();

        void onFail(int errorCode, String errorMsg);
    }

    public interface QrcodeCallback {
        void onSuccess(Bitmap bitmap, long expiredTime);

        void onNetworkFail(int errorCode, String errorMsg);
    }
}
