package com.selnotro.atwork.api.sdk.qrcode.responseModel;

/**
 * A discussion's join code: the image (base64) and how many seconds it stays valid.
 */
public class GetDiscussionJoinQrcodeResponseJson {

    public Result result;

    public static class Result {
        public String content;

        public long ttl;
    }
}
