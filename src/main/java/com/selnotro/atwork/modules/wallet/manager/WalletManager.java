/*
 * Wraps the wallet endpoints as static calls. Each one builds a path under the organization API
 * through url, sends a JSON body, and turns the ApiResponse into the caller's callback; failures
 * carry the response status and message. queryWalletInfo stores the fetched wallet in DropboxStore
 * before calling back, and checkMobileBindStatus reads that stored copy when the request fails.
 * Bodies are either a request model serialized by Gson or a JsonObject built by hand; calls taking
 * a plain RequestCallback share the post helper.
 */
package com.selnotro.atwork.modules.wallet.manager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.NetWorkCallback;
import com.selnotro.atwork.api.sdk.ObjectRequestCallback;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.wallet.model.RedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.wallet.model.WalletForcedSetPayPasswordRequest;
import com.selnotro.atwork.api.sdk.wallet.model.WalletSetInfoRequest;
import com.selnotro.atwork.api.sdk.wallet.request.WalletChangeMobileRequest;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.wallet.WalletInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.wallet.model.RedEnvelopeDetail;

/**
 * The login user's wallet on the server: balances, the bound mobile and its SMS codes, the pay
 * password, and red envelopes. Every callback hears on the main thread; a fetched wallet is kept
 * in DropboxStore.
 */
public class WalletManager {

    /**
     * One Gson instance serves every request model; it keeps no state between calls.
     */
    private static final Gson GSON = new Gson();

    public interface OnMobileBindCheckListener {
        void onResult(boolean bound);

        void onCheckStart();
    }

    public static void queryWalletInfo(NetWorkCallback callback) {
        ApiResponse.getAsync(url("wallet"), response -> {
            if (response.isSuccess()) {
                WalletInfo walletInfo = response.getResult(WalletInfo.class);
                // Stored before the callback runs, so anything reading DropboxStore from the
                // callback already sees this wallet.
                DropboxStore.getInstance().setWalletInfo(AtworkApplication.appContext, walletInfo);
                callback.onSuccess(walletInfo);
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    /**
     * Whether the wallet has a mobile bound, as the server says, or as last fetched when it can't
     * be asked.
     */
    public static void checkMobileBindStatus(OnMobileBindCheckListener listener) {
        // onCheckStart fires before the request is made, so the listener can show progress;
        // onResult follows once, on success or failure.
        listener.onCheckStart();
        queryWalletInfo(new NetWorkCallback() {
            @Override
            public void onSuccess(Object result) {
                // Bound means StringUtils.isEmpty does not find the wallet's mobile empty.
                listener.onResult(!StringUtils.isEmpty(((WalletInfo) result).mobile));
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                WalletInfo cached = DropboxStore.getInstance().getWalletInfo(AtworkApplication.appContext);
                // With no stored wallet the answer is unbound. The failure itself is not passed
                // on, so the listener cannot tell a cached answer from a fresh one.
                listener.onResult(null != cached && !StringUtils.isEmpty(cached.mobile));
            }
        });
    }

    /** Has the server send an SMS code to the mobile. */
    public static void sendMobileSecureCode(String mobile, RequestCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        // The body is a JSON object holding just the mobile.
        post("wallet/secure-codes", body.toString(), callback);
    }

    public static void verifyMobileSecureCode(WalletSetInfoRequest request,
                                              ObjectRequestCallback<VerifyWalletMobileSecureCodeResponseJson> callback) {
        ApiResponse.postAsync(url("wallet/secure-codes/verify"), GSON.toJson(request), response -> {
            if (response.isSuccess()) {
                VerifyWalletMobileSecureCodeResponseJson json = new VerifyWalletMobileSecureCodeResponseJson();
                // The result holds only the data part, so it is wrapped in a new response object's
                // data field before it reaches the callback.
                json.data = response.getResult(VerifyWalletMobileSecureCodeResponseJson.Data.class);
                callback.onSuccess(json);
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    public static void changeMobile(WalletChangeMobileRequest request, RequestCallback callback) {
        post("wallet/mobile", GSON.toJson(request), callback);
    }

    public static void setPayPassword(WalletForcedSetPayPasswordRequest request, RequestCallback callback) {
        post("wallet/pay-password", GSON.toJson(request), callback);
    }

    /** Sets a new pay password, proved by the bound mobile and the SMS code sent to it. */
    public static void findPayPassword(String newPassword, WalletSetInfoRequest request, RequestCallback callback) {
        // The request's serialized fields are kept, and the new password is added beside them
        // under password in the same body.
        JsonObject body = GSON.toJsonTree(request).getAsJsonObject();
        body.addProperty("password", newPassword);
        post("wallet/pay-password/find", body.toString(), callback);
    }

    public static void verifyPayPassword(String password, RequestCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("password", password);
        post("wallet/pay-password/verify", body.toString(), callback);
    }

    public static void changePayPassword(String oldPassword, String newPassword, RequestCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("old_password", oldPassword);
        // The server tells the two passwords apart by the keys old_password and password.
        body.addProperty("password", newPassword);
        post("wallet/pay-password/change", body.toString(), callback);
    }

    public static void giveRedEnvelope(RedEnvelopeRequest request, RequestCallback callback) {
        post("wallet/red-envelopes", GSON.toJson(request), callback);
    }

    /** Takes the login user's share of a red envelope; the callback gets the cents, 0 when none is left. */
    public static void grabRedEnvelope(String envelopeId, ObjectRequestCallback<Long> callback) {
        // The grab has no parameters of its own, so an empty JSON object is sent; the envelope id
        // travels in the path.
        ApiResponse.postAsync(url("wallet/red-envelopes/" + envelopeId + "/grab"), "{}", response -> {
            if (response.isSuccess()) {
                // The amount is read from the result's money field as a long of cents.
                callback.onSuccess(response.result.getAsJsonObject().get("money").getAsLong());
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    public static void queryRedEnvelopeDetail(String envelopeId, ObjectRequestCallback<RedEnvelopeDetail> callback) {
        ApiResponse.getAsync(url("wallet/red-envelopes/" + envelopeId), response -> {
            if (response.isSuccess()) {
                callback.onSuccess(response.getResult(RedEnvelopeDetail.class));
            } else {
                callback.networkFail(response.status, response.message);
            }
        });
    }

    private static void post(String path, String body, RequestCallback callback) {
        // toCallback adapts the plain RequestCallback to the response handler, so these posts
        // report only success or failure, never a result.
        ApiResponse.postAsync(url(path), body, ApiResponse.toCallback(callback));
    }

    private static String url(String path) {
        // Every path is resolved by OrganizationApi against the application context, so these
        // calls need no activity.
        return OrganizationApi.url(AtworkApplication.appContext, path);
    }
}
