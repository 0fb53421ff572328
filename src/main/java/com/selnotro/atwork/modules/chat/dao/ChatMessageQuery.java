package com.selnotro.atwork.modules.chat.dao;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.newmessage.ReadReceipt;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.callback.AsyncCallback;

/**
 * Asks the relay about the login user's sent messages.
 */
public class ChatMessageQuery {

    private static final ChatMessageQuery sInstance = new ChatMessageQuery();

    public static ChatMessageQuery getInstance() {
        return sInstance;
    }

    /**
     * When the peer of a one-to-one session read the message; null (on the main thread) when they
     * have not, or the relay cannot be reached.
     */
    public void queryReceipt(String peerId, String deliveryId, AsyncCallback<ReadReceipt> callback) {
        String url = AppServerConfig.getInstance().getApiUrl("messages/" + deliveryId + "/receipt?access_token="
                + LoginUserInfo.getInstance().getLoginToken(AtworkApplication.appContext).accessToken + "&user=" + peerId);
        ThreadPool.getExecutor().execute(() -> {
            ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(url));
            ReadReceipt receipt = response.isSuccess() ? response.getResult(ReadReceipt.class) : null;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(receipt));
        });
    }
}
