/*
 * Part of the stand-in for the app's REST server, which cannot be had: the me area. Changes the
 * login user's profile (name, gender, birthday, avatar), keeps uploaded media (an avatar image)
 * and serves them back, takes the users' feedback, and gives the link that recommends the app and
 * the link (and its QR code page) that invites people to an org.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class MeHandler {

    private static final String[] EDITABLE = {"name", "gender", "birthday", "avatar"};

    private final Store store;
    private final Map<String, byte[]> media = new HashMap<>();
    final JsonArray feedbacks = new JsonArray();

    MeHandler(ServerStandIn server) {
        store = server.store;
        server.route("POST", "/v1/users/{id}/profile", this::profile);
        server.route("POST", "/v1/medias", this::upload);
        server.route("GET", "/v1/medias/{id}", this::download);
        server.route("POST", "/v1/feedbacks", this::feedback);
        server.route("POST", "/v1/domains/{domain}/share-route", c -> shareRoute(c, server.url()));
        server.route("GET", "/v1/orgs/{org}/invite-url", c -> inviteUrl(c, server.url()));
        server.route("GET", "/v1/orgs/{org}/invite-qrcode.html", c -> invitePage(c, server.url()));
    }

    /** POST /v1/users/{id}/profile {one of name, gender, birthday, avatar}: the changed profile. */
    private Object profile(Call c) {
        String userId = c.userId();
        if (!userId.equals(c.var("id"))) throw new Call.Fail(Call.BAD_REQUEST, "Not your profile");
        JsonObject user = store.user(userId);
        boolean changed = false;
        for (String field : EDITABLE) {
            if (c.body().has(field)) {
                user.addProperty(field, c.field(field));
                changed = true;
            }
        }
        if (!changed) throw new Call.Fail(Call.BAD_REQUEST, "Nothing to change");
        return ContactHandler.profile(user);
    }

    /** POST /v1/medias {"content": base64}: {"media_id"}. */
    private Object upload(Call c) {
        c.userId();
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(c.field("content"));
        } catch (IllegalArgumentException e) {
            throw new Call.Fail(Call.BAD_REQUEST, "Content is not base64");
        }
        if (bytes.length == 0) throw new Call.Fail(Call.BAD_REQUEST, "Empty content");
        JsonObject result = new JsonObject();
        result.addProperty("media_id", put(bytes));
        return result;
    }

    String put(byte[] bytes) {
        String id = UUID.randomUUID().toString();
        synchronized (media) {
            media.put(id, bytes);
        }
        return id;
    }

    byte[] get(String id) {
        synchronized (media) {
            return media.get(id);
        }
    }

    /** GET /v1/medias/{id}: the bytes as uploaded. */
    byte[] mediaBytes(String id) {
        synchronized (media) {
            return media.get(id);
        }
    }

    private Object download(Call c) {
        byte[] bytes = get(c.var("id"));
        if (bytes == null) throw Call.Fail.missing("No such media");
        return new Call.Raw("application/octet-stream", bytes);
    }

    /** POST /v1/feedbacks {"content", "version"}: keeps it with its sender. */
    private Object feedback(Call c) {
        String content = c.field("content").trim();
        if (content.isEmpty()) throw new Call.Fail(Call.BAD_REQUEST, "Empty feedback");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("user_id", c.userId());
        feedback.addProperty("content", content);
        feedback.addProperty("version", c.field("version"));
        synchronized (feedbacks) {
            feedbacks.add(feedback);
        }
        return null;
    }

    /** POST /v1/domains/{domain}/share-route {"format":"url"}: {"content"}, the app's page for that domain. */
    private Object shareRoute(Call c, String baseUrl) {
        c.userId();
        JsonObject domain = store.domain();
        if (!domain.get("domain_id").getAsString().equals(c.var("domain"))) throw new Call.Fail(Call.NOT_FOUND, "No such domain");
        JsonObject result = new JsonObject();
        result.addProperty("content", baseUrl + "intro/" + c.var("domain"));
        return result;
    }

    /** GET /v1/orgs/{org}/invite-url, for a member: {"url"}, the org's join page naming the inviter. */
    private Object inviteUrl(Call c, String baseUrl) {
        String userId = c.userId();
        JsonObject org = store.find("orgs", "org_code", c.var("org"));
        if (org == null) throw new Call.Fail(Call.NOT_FOUND, "No such organization");
        boolean member = false;
        for (JsonElement e : org.getAsJsonArray("employees")) {
            member |= userId.equals(e.getAsJsonObject().get("user_id").getAsString());
        }
        if (!member) throw new Call.Fail(Call.BAD_REQUEST, "Not a member of the organization");
        JsonObject result = new JsonObject();
        result.addProperty("url", baseUrl + "orgs/" + c.var("org") + "/join?inviter=" + userId);
        return result;
    }

    /** GET /v1/orgs/{org}/invite-qrcode.html?app_name=: a page with the QR code of the org's join link. */
    private Object invitePage(Call c, String baseUrl) throws Exception {
        JsonObject org = store.find("orgs", "org_code", c.var("org"));
        if (org == null) throw new Call.Fail(Call.NOT_FOUND, "No such organization");
        String name = org.get("name").getAsString();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Join " + name + "</title></head><body>"
                + "<p>Scan with " + c.query("app_name") + " to join " + name + "</p><img src=\"data:image/png;base64,"
                + QrcodeHandler.png(baseUrl + "orgs/" + c.var("org") + "/join") + "\"></body></html>";
        return new Call.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
