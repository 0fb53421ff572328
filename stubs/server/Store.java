/*
 * Part of the stand-in for the app's REST server, which cannot be had: the server's state, held in
 * memory and seeded from one data file. Areas read the seed's lists (users, orgs, discussions,
 * apps) through list/find and keep what they change here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final long TOKEN_LIFE_MS = 7L * 24 * 60 * 60 * 1000;

    private final JsonObject seed;
    /** Failed login attempts and the last captcha drawn, by lower-case username. */
    final Map<String, Integer> failures = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();

    /** A login: the access token, its user and when it ends (ms epoch). */
    static final class Session {
        final String token = UUID.randomUUID().toString().replace("-", "");
        final String refreshToken = UUID.randomUUID().toString().replace("-", "");
        final String userId;
        final long expire = System.currentTimeMillis() + TOKEN_LIFE_MS;

        Session(String userId) {
            this.userId = userId;
        }
    }

    private Store(JsonObject seed) {
        this.seed = seed;
    }

    static Store load(String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    static String key(String username) {
        return username == null ? "" : username.trim().toLowerCase(Locale.ROOT);
    }

    /** A top-level list of the seed, e.g. "users", "orgs", "discussions", "apps". */
    JsonArray list(String name) {
        JsonArray list = seed.getAsJsonArray(name);
        return list == null ? new JsonArray() : list;
    }

    /** The item of a list whose field equals value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equalsIgnoreCase(value == null ? "" : value)) {
                return item;
            }
        }
        return null;
    }

    /** The seed's domain: its id and name. */
    JsonObject domain() {
        return seed.getAsJsonObject("domain");
    }

    JsonObject user(String userId) {
        return find("users", "user_id", userId);
    }

    JsonObject userByName(String username) {
        return find("users", "username", key(username));
    }

    Session login(String userId) {
        Session session = new Session(userId);
        sessions.put(session.token, session);
        return session;
    }

    /** The user id a live token belongs to, or null. */
    String userForToken(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) return null;
        if (session.expire < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return session.userId;
    }
}
