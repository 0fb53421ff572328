/*
 * Acts as a second user of the server over plain HTTP. fetchNewMessages first posts a password
 * grant to v1/token and takes result.access_token. It then gets v1/messages/new with that token in
 * the query and returns the result array. The call method makes one round trip: it writes a JSON
 * body when there is one and parses the reply as a JSON object. Every failure is wrapped in an
 * IllegalStateException, so callers do not need to declare checked exceptions.
 */
package com.selnotro.atwork.modules.image;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ServerStandIn;

/** Another user's app over HTTP: logs in and fetches what the relay queued for him. */
public final class Peer {

    public static JsonArray fetchNewMessages(ServerStandIn server, String username, String password) {
        try {
            JsonObject login = new JsonObject();
            login.addProperty("grant_type", "password");
            login.addProperty("client_id", username);
            login.addProperty("client_secret", password);
            login.addProperty("captcha", "");
            login.addProperty("device_id", "peer");
            // Logs in again on every call, so each fetch uses its own token.
            String token = call(server, "POST", "v1/token", login.toString()).getAsJsonObject("result").get("access_token").getAsString();
            return call(server, "GET", "v1/messages/new?access_token=" + token, null).getAsJsonArray("result");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject call(ServerStandIn server, String method, String path, String body) throws Exception {
        // Paths are joined without a slash, so server.url() must end with one.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod(method);
        if (null != body) {
            // A body can only be written once output is enabled. GET calls skip this block.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws here on an error status such as 401, and fetchNewMessages turns
        // that into an IllegalStateException.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; -1 != (n = in.read(buffer)); ) {
                bytes.write(buffer, 0, n);
            }
            // The reply must be a JSON object, or getAsJsonObject throws.
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        }
    }
}
