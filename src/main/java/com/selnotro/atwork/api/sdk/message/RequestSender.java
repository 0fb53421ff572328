package com.selnotro.atwork.api.sdk.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.emergency.request.RequestBuilder;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.services.ImSocketService;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the relay for messages kept on the server.
 */
public class RequestSender {

    public interface RoamingMessageCallback {
        void networkFail(int errorCode, String errorMsg);

        void onMessagesLoaded(List<PostMessage> messages, int count);
    }

    /**
     * The messages of a conversation between two times (-1: open), oldest first: the first limit
     * of them, or the last ones with pick "last_in". The answer comes on the main thread.
     */
    public static void queryRoamingMessages(Context context, String domainId, MessageSource source, String identifier,
                                            long begin, long end, String order, Object extra, String pick, int limit,
                                            RoamingMessageCallback callback) {
        String url = AppServerConfig.getInstance().getApiUrl("messages/history?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken + "&session=" + identifier
                + "&type=" + source + "&begin=" + begin + "&end=" + end + "&limit=" + limit + "&pick=" + pick + "&order=" + order);
        ThreadPool.getExecutor().execute(() -> {
            ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(url));
            List<PostMessage> messages = new ArrayList<>();
            if (response.isSuccess()) {
                for (JsonElement json : response.result.getAsJsonArray()) {
                    try {
                        messages.add(ImSocketService.parseMessage(json.getAsJsonObject()));
                    } catch (RuntimeException ignored) {
                        // an element that is not a readable message is skipped
                    }
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (response.isSuccess()) {
                    callback.onMessagesLoaded(messages, messages.size());
                } else {
                    callback.networkFail(response.status, response.message);
                }
            });
        });
    }

    /** Tells the relay that the login user confirmed an urgent message; the answer comes on the main thread. */
    public static void confirmEmergency(Context context, RequestBuilder builder, RequestCallback callback) {
        String url = AppServerConfig.getInstance().getApiUrl("messages/" + builder.deliveryId + "/emergency-confirm?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        ApiResponse.postAsync(url, new Gson().toJson(builder), ApiResponse.toCallback(callback));
    }

    /** Tells the relay that the login user opened a burn message; the answer comes on the main thread. */
    public static void readBurnMessage(Context context, String msgId, RequestCallback callback) {
        String url = AppServerConfig.getInstance().getApiUrl("messages/" + msgId + "/burn-read?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        ApiResponse.postAsync(url, "{}", ApiResponse.toCallback(callback));
    }
}
