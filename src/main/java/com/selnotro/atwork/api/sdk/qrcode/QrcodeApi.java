package com.selnotro.atwork.api.sdk.qrcode;

import android.content.Context;

import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.GetDiscussionJoinQrcodeResponseJson;

/**
 * The server's QR code requests that block: for a background thread.
 */
public class QrcodeApi {

    private static final QrcodeApi sInstance = new QrcodeApi();

    public static QrcodeApi getInstance() {
        return sInstance;
    }

    /**
     * A new join code of the discussion, as an image; on success resultModel holds it.
     */
    public ApiResponse getDiscussionJoinQrcode(Context context, String discussionId, String domainId, String encodedUser) {
        ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(OrganizationApi.url(context,
                "discussions/" + discussionId + "/join-qrcode?domain_id=" + domainId + "&user=" + encodedUser)));
        if (response.isSuccess()) {
            GetDiscussionJoinQrcodeResponseJson model = new GetDiscussionJoinQrcodeResponseJson();
            model.result = response.getResult(GetDiscussionJoinQrcodeResponseJson.Result.class);
            response.resultModel = model;
        }
        return response;
    }
}
