package com.selnotro.atwork.api.sdk.qrcode.responseModel;

/**
 * What a scanned code stands for.
 */
public class GetQrCodeJoinInfoResponse {

    public Result result;

    public static class Result {
        public WorkplusQrCodeInfo info;
    }
}
