package com.cloudwise.agent.app.mobile.g2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Cloudwise APM agent's JSONObject wrapper: hands on to the JSONObject
 * constructors, monitoring does nothing.
 */
public final class JSONObjectInjector {

    private JSONObjectInjector() {
    }

    public static JSONObject JSONObjectInjector(String className, String method) {
        return new JSONObject();
    }

    public static JSONObject JSONObjectInjector(String json, String className, String method) throws JSONException {
        return new JSONObject(json);
    }
}
