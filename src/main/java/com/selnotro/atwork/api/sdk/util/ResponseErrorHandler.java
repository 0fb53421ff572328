package com.selnotro.atwork.api.sdk.util;

import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.qrcode.QrcodeApiManager;

/**
 * Hands a failed answer's status and message to the caller's callback.
 */
public class ResponseErrorHandler {

    public static void handleError(ApiResponse response, QrcodeApiManager.QrcodeCallback callback) {
        if (null == response) {
            callback.onNetworkFail(ApiResponse.NETWORK_ERROR, null);
        } else {
            callback.onNetworkFail(response.status, response.message);
        }
    }
}
