package com.selnotro.atwork.api.sdk.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the server's answers.
 */
public class ResponseUtil {

    /**
     * The "result" of an answer as JSON text; "{}" when the answer has none.
     */
    public static String parseResult(String response) {
        JsonElement result = JsonParser.parseString(response).getAsJsonObject().get("result");
        return null == result || result.isJsonNull() ? new JsonObject().toString() : result.toString();
    }
}
