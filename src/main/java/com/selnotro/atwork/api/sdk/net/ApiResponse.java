package com.selnotro.atwork.api.sdk.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;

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

    public boolean isSuccess() {
        return 0 == status;
    }

    public <T> T getResult(Class<T> type) {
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
            response.message = json.has("message") ? json.get("message").getAsString() : null;
            response.result = json.get("result");
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            response.status = NETWORK_ERROR;
        }
        return response;
    }
}
