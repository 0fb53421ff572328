/*
 * Part of the stand-in for the app's REST server, which cannot be had: the apps area. An org's
 * apps as the seed holds them; each user has them all until they remove one, and installing brings
 * it back. Light apps with a "notice" in the seed get a notice URL on this server. The app store
 * page lists the org's apps to install or remove. A user's light-app ticket lives two hours.
 */
package server;

import static server.Call.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class AppHandler {

    private static final long TICKET_LIFE_MS = 2L * 60 * 60 * 1000;

    private final ServerStandIn server;
    private final Store store;
    /** The light-app ticket of each user, by user id. */
    private final Map<String, JsonObject> tickets = new HashMap<>();
    /** The apps each user has removed, by user id. */
    private final Map<String, Set<String>> removed = new HashMap<>();

    AppHandler(ServerStandIn server) {
        this.server = server;
        store = server.store;
        server.route("GET", "/v1/orgs/{org}/apps", this::list);
        server.route("POST", "/v1/apps/install", this::install);
        server.route("GET", "/v1/apps/{app}", c -> {
            c.userId();
            return describe(app(c.var("app")));
        });
        server.route("GET", "/app-store.html", this::store);
        server.route("GET", "/v1/apps/{app}/package", c -> new Call.Raw("application/vnd.android.package-archive",
                ("PK\u0003\u0004" + text(app(c.var("app")), "package_name")).getBytes(StandardCharsets.UTF_8)));
        server.route("GET", "/v1/auth/ticket", c -> ticket(c.userId(), false));
        server.route("POST", "/v1/auth/ticket/refresh", c -> ticket(c.userId(), true));
        server.route("GET", "/v1/apps/{app}/notice", c -> {
            c.userId();
            JsonObject notice = app(c.var("app")).getAsJsonObject("notice");
            if (null == notice) {
                throw new Call.Fail(Call.NOT_FOUND, "The app has no notices");
            }
            return notice;
        });
    }

    /** GET /v1/orgs/{org}/apps?access_token=: the org's apps the user has, for a member only. */
    private Object list(Call c) {
        String userId = c.userId();
        JsonObject org = store.find("orgs", "org_code", c.var("org"));
        if (null == org || !isMember(org, userId)) {
            throw new Call.Fail(Call.NOT_FOUND, "No such organization");
        }
        Set<String> gone = removed(userId);
        JsonArray apps = new JsonArray();
        for (JsonElement e : store.list("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("org_code").getAsString().equalsIgnoreCase(c.var("org")) && !gone.contains(app.get("app_id").getAsString())) {
                apps.add(describe(app));
            }
        }
        return apps;
    }

    /** POST /v1/apps/install?access_token= {"app_ids":[..], "install": bool}: the ids it changed. */
    private Object install(Call c) {
        Set<String> gone = removed(c.userId());
        JsonElement ids = c.body().get("app_ids");
        if (null == ids || !ids.isJsonArray() || !c.body().has("install")) {
            throw new Call.Fail(Call.BAD_REQUEST, "app_ids and install are required");
        }
        boolean install = c.body().get("install").getAsBoolean();
        JsonObject result = new JsonObject();
        JsonArray changed = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject app = app(id.getAsString());
            if (!install && "enforce".equals(text(app, "delete_mode"))) {
                throw new Call.Fail(Call.BAD_REQUEST, "This app cannot be removed");
            }
            if (install ? gone.remove(id.getAsString()) : gone.add(id.getAsString())) {
                changed.add(id.getAsString());
            }
        }
        result.add("app_ids", changed);
        return result;
    }

    /**
     * GET /app-store.html?org_code=&access_token=: the org's apps, each with a button that installs
     * or removes it through the web view's "AppStore" plug-in.
     */
    private Object store(Call c) {
        Set<String> gone = removed(c.userId());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>App store</title>"
                + "<script>window.cordova = {callbackFromNative: function () { location.reload(); }};"
                + "function install(id, on) { _cordovaNative.exec('AppStore', 'install', 'store' + Date.now(),"
                + " JSON.stringify([{app_id: id, install: on}])); }</script></head><body><h1>App store</h1><ul>");
        for (JsonElement e : store.list("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (text(app, "org_code").equalsIgnoreCase(c.query("org_code"))) {
                boolean installed = !gone.contains(text(app, "app_id"));
                html.append("<li>").append(text(app, "name")).append(" <button onclick=\"install('").append(text(app, "app_id"))
                        .append("', ").append(!installed).append(")\">").append(installed ? "Remove" : "Install").append("</button></li>");
            }
        }
        return new Call.Raw("text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The user's ticket for light apps: the current one, or a new one on renew or when none is live. */
    private JsonObject ticket(String userId, boolean renew) {
        JsonObject ticket = tickets.get(userId);
        if (renew || null == ticket || ticket.get("expire_time").getAsLong() < System.currentTimeMillis()) {
            ticket = new JsonObject();
            ticket.addProperty("ticket", UUID.randomUUID().toString().replace("-", ""));
            ticket.addProperty("user_id", userId);
            ticket.addProperty("expire_time", System.currentTimeMillis() + TICKET_LIFE_MS);
            tickets.put(userId, ticket);
        }
        return ticket;
    }

    private JsonObject app(String appId) {
        JsonObject app = store.find("apps", "app_id", appId);
        if (null == app) {
            throw new Call.Fail(Call.NOT_FOUND, "No such app");
        }
        return app;
    }

    /**
     * The app as the client reads it: the seed's fields, the notice URL on this server, and for a
     * native app the download of its package from this server (a stand-in file).
     */
    private JsonObject describe(JsonObject app) {
        JsonObject copy = app.deepCopy();
        copy.remove("notice");
        if ("native".equals(text(app, "type"))) {
            copy.addProperty("url", server.url() + "v1/apps/" + text(app, "app_id") + "/package");
        }
        if (app.has("notice")) {
            copy.addProperty("notice_url", server.url() + "v1/apps/" + text(app, "app_id") + "/notice");
        }
        return copy;
    }

    private Set<String> removed(String userId) {
        return removed.computeIfAbsent(userId, k -> new HashSet<>());
    }

    private static boolean isMember(JsonObject org, String userId) {
        for (JsonElement e : org.getAsJsonArray("employees")) {
            if (userId.equals(text(e.getAsJsonObject(), "user_id"))) {
                return true;
            }
        }
        return false;
    }
}
