/*
 * Stand-in for the server's discussion (group chat) management, which cannot be had (see
 * ServerStandIn): it creates discussions, keeps their settings, members, name, intro and owner,
 * lets members leave, keeps each user's notice and sync settings of a chat, and serves the web
 * meeting page of a discussion.
 */
package server;

import static server.Call.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class DiscussionHandler {

    private final Store store;
    private final ChatHandler chat;

    DiscussionHandler(ServerStandIn server, ChatHandler chat) {
        store = server.store;
        this.chat = chat;
        server.route("POST", "/v1/discussions", this::create);
        server.route("POST", "/v1/discussions/{id}", this::modify);
        server.route("POST", "/v1/discussions/{id}/settings", this::settings);
        server.route("POST", "/v1/discussions/{id}/members", this::addMembers);
        server.route("POST", "/v1/discussions/{id}/members/remove", this::removeMember);
        server.route("POST", "/v1/discussions/{id}/owner", this::owner);
        server.route("POST", "/v1/discussions/{id}/exit", this::exit);
        server.route("GET", "/v1/chat-settings/{target}", c -> chatSettings(store, c.userId(), c.var("target")));
        server.route("POST", "/v1/chat-settings/{target}", this::updateChatSettings);
        server.route("GET", "/meeting.html", this::meetingPage);
    }

    /** GET /meeting.html?discussionId=: the web meeting page (AtworkConfig.WEB_URL), showing the discussion it was opened for. */
    private Object meetingPage(Call c) {
        JsonObject discussion = store.find("discussions", "discussion_id", c.query("discussionId"));
        String name = null == discussion ? "" : text(discussion, "name");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Meeting</title></head><body><h1>Meeting: "
                + name + "</h1></body></html>";
        return new Call.Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** POST {"name", "org_id", "members": [{"user_id"}]}: a discussion of the caller and the members, he its owner. */
    private Object create(Call c) {
        String me = c.userId();
        JsonArray members = new JsonArray();
        members.add(me);
        StringBuilder name = new StringBuilder();
        for (JsonElement m : c.body().getAsJsonArray("members")) {
            String userId = m.getAsJsonObject().get("user_id").getAsString();
            if (null == store.user(userId)) {
                throw new Call.Fail(Call.NOT_FOUND, "No such user");
            }
            if (!members.contains(m.getAsJsonObject().get("user_id"))) {
                members.add(userId);
                name.append(name.length() == 0 ? "" : ", ").append(store.user(userId).get("name").getAsString());
            }
        }
        if (members.size() < 3) {
            throw new Call.Fail(Call.BAD_REQUEST, "A group chat needs at least three members");
        }
        JsonObject discussion = new JsonObject();
        discussion.addProperty("discussion_id", "g" + UUID.randomUUID().toString().substring(0, 8));
        discussion.addProperty("name", c.field("name").isEmpty() ? name.toString() : c.field("name"));
        discussion.addProperty("org_code", c.field("org_id"));
        discussion.addProperty("owner", me);
        discussion.addProperty("avatar", "");
        discussion.add("members", members);
        discussion.addProperty("create_time", System.currentTimeMillis());
        store.list("discussions").add(discussion);
        return chat.discussion(me, discussion.get("discussion_id").getAsString());
    }

    /** The discussion that the caller is a member of; fails as not found otherwise. */
    private JsonObject member(Call c) {
        String me = c.userId();
        JsonObject discussion = store.find("discussions", "discussion_id", c.var("id"));
        if (null == discussion || !discussion.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(me))) {
            throw new Call.Fail(Call.NOT_FOUND, "No such discussion");
        }
        return discussion;
    }

    private JsonObject owned(Call c) {
        JsonObject discussion = member(c);
        if (!c.userId().equals(text(discussion, "owner"))) {
            throw new Call.Fail(Call.BAD_REQUEST, "Only the owner of the group can do this");
        }
        return discussion;
    }

    /** POST {"name", "intro", "avatar"}: a member renames the discussion, or edits its intro or avatar. */
    private Object modify(Call c) {
        JsonObject discussion = member(c);
        for (String field : new String[]{"name", "intro", "avatar"}) {
            if (c.body().has(field) && !c.body().get(field).isJsonNull()) {
                discussion.addProperty(field, c.field(field));
            }
        }
        if (text(discussion, "name").trim().isEmpty()) {
            throw new Call.Fail(Call.BAD_REQUEST, "The group name may not be empty");
        }
        return null;
    }

    /** POST {"watermark_enable", "wechat_sync_enable", "only_owner_add"}: the owner's switches. */
    private Object settings(Call c) {
        JsonObject discussion = owned(c);
        for (String field : new String[]{"watermark_enable", "wechat_sync_enable", "only_owner_add"}) {
            discussion.addProperty(field, c.body().has(field) && c.body().get(field).getAsBoolean());
        }
        return null;
    }

    /** POST {"members": [{"user_id"}]}: adds users; only the owner may when only_owner_add is on. */
    private Object addMembers(Call c) {
        JsonObject discussion = member(c);
        if (flag(discussion, "only_owner_add") && !c.userId().equals(text(discussion, "owner"))) {
            throw new Call.Fail(Call.BAD_REQUEST, "Only the owner may add members to this group");
        }
        JsonArray members = discussion.getAsJsonArray("members");
        for (JsonElement m : c.body().getAsJsonArray("members")) {
            JsonElement userId = m.getAsJsonObject().get("user_id");
            if (null == store.user(userId.getAsString())) {
                throw new Call.Fail(Call.NOT_FOUND, "No such user");
            }
            if (!members.contains(userId)) {
                members.add(userId);
            }
        }
        return null;
    }

    /** POST {"user_id"}: the owner removes a member other than himself. */
    private Object removeMember(Call c) {
        JsonObject discussion = owned(c);
        if (c.field("user_id").equals(text(discussion, "owner"))) {
            throw new Call.Fail(Call.BAD_REQUEST, "The owner can't be removed");
        }
        if (!discussion.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(c.field("user_id")))) {
            throw new Call.Fail(Call.NOT_FOUND, "Not a member of this group");
        }
        return null;
    }

    /**
     * POST {"user_id"}: the owner hands the group to another member; with no user_id, a member of
     * an org group that has no owner claims it.
     */
    private Object owner(Call c) {
        if (c.field("user_id").isEmpty()) {
            JsonObject discussion = member(c);
            if (!text(discussion, "owner").isEmpty() || text(discussion, "org_code").isEmpty()) {
                throw new Call.Fail(Call.BAD_REQUEST, "This group has an owner");
            }
            discussion.addProperty("owner", c.userId());
            return null;
        }
        JsonObject discussion = owned(c);
        if (!discussion.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(c.field("user_id")))) {
            throw new Call.Fail(Call.NOT_FOUND, "Not a member of this group");
        }
        discussion.addProperty("owner", c.field("user_id"));
        return null;
    }

    /** The caller leaves; an owner who leaves hands the group to the next member. */
    private Object exit(Call c) {
        JsonObject discussion = member(c);
        JsonArray members = discussion.getAsJsonArray("members");
        members.remove(new com.google.gson.JsonPrimitive(c.userId()));
        if (c.userId().equals(text(discussion, "owner"))) {
            discussion.addProperty("owner", members.size() == 0 ? "" : members.get(0).getAsString());
        }
        return null;
    }

    /** The caller's settings of his chat with a user or in a discussion: notice on unless turned off. */
    static JsonObject chatSettings(Store store, String userId, String target) {
        for (JsonElement e : store.list("chat_settings")) {
            JsonObject s = e.getAsJsonObject();
            if (userId.equals(text(s, "user_id")) && target.equals(text(s, "target"))) {
                return s;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("user_id", userId);
        s.addProperty("target", target);
        s.addProperty("notify_enable", true);
        s.addProperty("wechat_sync_enable", false);
        return s;
    }

    /** POST {"notify_enable"} and/or {"wechat_sync_enable"}. */
    private Object updateChatSettings(Call c) {
        JsonObject s = chatSettings(store, c.userId(), c.var("target"));
        if (!store.list("chat_settings").contains(s)) {
            store.list("chat_settings").add(s);
        }
        for (String field : new String[]{"notify_enable", "wechat_sync_enable"}) {
            if (c.body().has(field)) {
                s.addProperty(field, c.body().get(field).getAsBoolean());
            }
        }
        return null;
    }

    static boolean flag(JsonObject o, String field) {
        return o.has(field) && o.get(field).getAsBoolean();
    }
}
