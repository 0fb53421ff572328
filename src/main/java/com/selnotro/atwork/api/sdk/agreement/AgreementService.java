package com.selnotro.atwork.api.sdk.agreement;

import android.content.Context;

import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The user agreement on the server: where its page is, and signing it.
 */
public class AgreementService {

    /**
     * Asks the server for the agreement page and keeps its address for AgreementUrlHelper.
     * Blocking.
     */
    public static ApiResponse queryAgreement(Context context, String accessToken) {
        ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance()
                .getHttp(AppServerConfig.getInstance().getApiUrl("agreement?access_token=" + accessToken)));
        if (response.isSuccess()) {
            AgreementUrlHelper.saveAgreementUrl(context, response.result.getAsJsonObject().get("url").getAsString());
        }
        return response;
    }

    /**
     * Signs the agreement for the logged-in user; the callback runs on the main thread.
     */
    public static void signAgreement(Context context, RequestCallback callback) {
        String url = AppServerConfig.getInstance().getApiUrl("agreement/sign?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        ApiResponse.postAsync(url, "{}", ApiResponse.toCallback(callback));
    }
}
