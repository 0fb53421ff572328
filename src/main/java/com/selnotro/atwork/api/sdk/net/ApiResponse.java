package com.selnotro.atwork.api.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.infrastructure.support.ThreadPool;

/**
 * The server's answer, {"status": 0 = ok, "message", "result"}; a failed request becomes status
 * {@link #NETWORK_ERROR} with no message.
 */
public class ApiResponse {

    public static final int NETWORK_ERROR = -1;
    public static final int NEED_CAPTCHA = 10002;

    private static final Gson GSON = new Gson();

    public int status;
    public String message;
    public JsonElement result;

    /** The result read into the model the request expects, where the request does so. */
    public Object resultModel;

    public boolean isSuccess() {
        return 0 == status;
    }

    public <T> T getResult(Class<T> type) {
        return GSON.fromJson(result, type);
    }

    /** The result as a generic type, such as a list. */
    public <T> T getResult(java.lang.reflect.Type type) {
        return GSON.fromJson(result, type);
    }

    public static ApiResponse from(HttpClientHelper.HttpResult httpResult) {
        ApiResponse response = new ApiResponse();
        response.status = NETWORK_ERROR;
        if (!httpResult.isNetSuccess()) {
            return response;
        }
        try {
            JsonObject json = JsonParser.parseString(httpResult.result).getAsJsonObject();
            response.status = json.get("status").getAsInt();
            response.message = json.has("message") && !json.get("message").isJsonNull()
                    ? json.get("message").getAsString() : null;
            response.result = json.get("result");
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            response.status = NETWORK_ERROR;
        }
        return response;
    }

    /**
     * Posts the body off the main thread and hands the answer to the listener on the main thread.
     */
    public static void postAsync(String url, String body, Listener listener) {
        ThreadPool.getExecutor().execute(() -> {
            ApiResponse response = from(HttpClientHelper.getInstance().postHttp(url, body));
            new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(response));
        });
    }

    /**
     * Gets the url off the main thread and hands the answer to the listener on the main thread.
     */
    public static void getAsync(String url, Listener listener) {
        ThreadPool.getExecutor().execute(() -> {
            ApiResponse response = from(HttpClientHelper.getInstance().getHttp(url));
            new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(response));
        });
    }

    /** A listener that tells the callback whether the request went through. */
    public static Listener toCallback(RequestCallback callback) {
        return response -> {
            if (response.isSuccess()) {
                callback.onSuccess();
            } else {
                callback.onFailure(response.status, response.message);
            }
        };
    }

    public interface Listener {
        void onResponse(ApiResponse response);
    }
}
