/*
 * Part of the stand-in for the app's REST server, which cannot be had (see ServerStandIn): the
 * Bing (urgent message) endpoints. It stores each bing a user sends to receivers, serves each
 * user the bings they sent or received (the newest page, or a page before a time), a bing's detail with the
 * receivers' confirmations, confirms and stars for the caller, keeps the replies of each bing,
 * and searches the caller's bings by text, sender and receiver names. A new bing comes into its
 * chat (its discussion, else the chat with each receiver) as its sender's message.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class BingHandler {

    /** The newest bings the list gets at first; older ones come a page at a time. */
    private static final int PAGE = 20;

    private final Store store;
    private final ChatHandler chat;
    private long lastDelivery;
    /** Every bing, oldest first. */
    private final List<JsonObject> bings = new ArrayList<>();
    /** Who starred each bing: bing id -> user ids. */
    private final Map<String, Set<String>> stars = new HashMap<>();
    /** The replies of each bing, oldest first. */
    private final Map<String, List<JsonObject>> replies = new HashMap<>();

    BingHandler(ServerStandIn server) {
        store = server.store;
        chat = server.chat;
        for (JsonElement e : store.list("bings")) {
            JsonObject bing = e.getAsJsonObject().deepCopy();
            bing.addProperty("session_id", text(bing, "bing_id"));
            bing.addProperty("delivery_time", bing.get("create_time").getAsLong());
            bings.add(bing);
        }
        server.route("POST", "/v1/bings", call -> view(send(call.userId(), call.body()), call.userId()));
        server.route("GET", "/v1/bings", call -> {
            String me = call.userId();
            JsonArray result = new JsonArray();
            for (JsonObject bing : visible(me)) {
                if (result.size() == PAGE) {
                    break;
                }
                result.add(view(bing, me));
            }
            return result;
        });
        server.route("GET", "/v1/bings/page", this::page);
        server.route("GET", "/v1/bings/search", this::search);
        server.route("GET", "/v1/bings/{id}", call -> view(bing(call.userId(), call.var("id")), call.userId()));
        server.route("POST", "/v1/bings/{id}/confirm", call -> {
            String me = call.userId();
            JsonObject bing = bing(me, call.var("id"));
            for (JsonElement m : bing.getAsJsonArray("members")) {
                if (me.equals(text(m.getAsJsonObject(), "user_id"))) {
                    m.getAsJsonObject().addProperty("confirmed", true);
                }
            }
            return view(bing, me);
        });
        server.route("POST", "/v1/bings/{id}/star", call -> {
            String me = call.userId();
            JsonObject bing = bing(me, call.var("id"));
            Set<String> starred = stars.computeIfAbsent(text(bing, "bing_id"), k -> new HashSet<>());
            if (call.body().has("favorite") && call.body().get("favorite").getAsBoolean()) {
                starred.add(me);
            } else {
                starred.remove(me);
            }
            return view(bing, me);
        });
        server.route("GET", "/v1/bings/{id}/replies", call -> {
            JsonObject bing = bing(call.userId(), call.var("id"));
            return replies.getOrDefault(text(bing, "bing_id"), new ArrayList<>());
        });
        server.route("POST", "/v1/bings/{id}/replies", call -> {
            String me = call.userId();
            JsonObject bing = bing(me, call.var("id"));
            List<JsonObject> thread = replies.computeIfAbsent(text(bing, "bing_id"), k -> new ArrayList<>());
            JsonObject reply = call.body().deepCopy();
            if ("Undo".equals(text(reply, "body_type"))) {
                // a recall: the caller's own reply of that id goes
                if (!thread.removeIf(r -> text(r, "id").equals(text(reply, "undo_id")) && me.equals(text(r, "from")))) {
                    throw new Call.Fail(Call.NOT_FOUND, "No such reply of yours");
                }
                return null;
            }
            if (text(reply, "body_type").isEmpty()) {
                throw new Call.Fail(Call.BAD_REQUEST, "A reply needs a body type");
            }
            if (text(reply, "id").isEmpty()) {
                reply.addProperty("id", UUID.randomUUID().toString());
            }
            JsonObject sender = store.user(me);
            reply.addProperty("from", me);
            reply.addProperty("from_domain", text(sender, "domain_id"));
            reply.addProperty("to", text(bing, "bing_id"));
            reply.addProperty("to_type", "Bing");
            reply.addProperty("display_name", text(sender, "name"));
            reply.addProperty("display_avatar", text(sender, "avatar"));
            reply.addProperty("time", System.currentTimeMillis());
            thread.add(reply);
            return reply;
        });
    }

    /** Stores a new bing from a user to the participants; its body is text or a voice media. */
    JsonObject send(String from, JsonObject body) {
        JsonArray participants = body.has("participants") ? body.getAsJsonArray("participants") : new JsonArray();
        if (participants.size() == 0) {
            throw new Call.Fail(Call.BAD_REQUEST, "A bing needs at least one receiver");
        }
        JsonObject content = body.has("content") ? body.getAsJsonObject("content") : new JsonObject();
        boolean voice = "BING_VOICE".equals(text(body, "type"));
        if (voice ? text(content, "media_id").isEmpty() : text(content, "text").trim().isEmpty()) {
            throw new Call.Fail(Call.BAD_REQUEST, voice ? "A voice bing needs its voice" : "A bing needs its text");
        }
        JsonObject sender = store.user(from);
        JsonObject bing = new JsonObject();
        String id = UUID.randomUUID().toString();
        // each bing its own delivery time, so a page before a time splits no two of them
        long now = Math.max(System.currentTimeMillis(), lastDelivery + 1);
        lastDelivery = now;
        bing.addProperty("bing_id", id);
        bing.addProperty("session_id", id);
        bing.addProperty("domain_id", text(sender, "domain_id"));
        bing.addProperty("from", from);
        bing.addProperty("from_domain", text(sender, "domain_id"));
        bing.addProperty("from_name", text(sender, "name"));
        bing.addProperty("content_type", voice ? "VOICE" : "TEXT");
        bing.addProperty("text", text(content, "text"));
        bing.addProperty("media_id", text(content, "media_id"));
        bing.addProperty("duration", content.has("duration") ? content.get("duration").getAsInt() : 0);
        bing.addProperty("source_type", "DISCUSSION".equals(text(body, "source_type")) ? "DISCUSSION" : "USER");
        bing.addProperty("source_id", text(body, "source_id"));
        bing.addProperty("create_time", now);
        bing.addProperty("delivery_time", now);
        JsonArray members = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement p : participants) {
            String userId = text(p.getAsJsonObject(), "user_id");
            JsonObject user = store.user(userId);
            if (null == user) {
                throw new Call.Fail(Call.NOT_FOUND, "No such receiver: " + userId);
            }
            if (userId.equals(from) || !seen.add(userId)) {
                continue;
            }
            JsonObject member = new JsonObject();
            member.addProperty("user_id", userId);
            member.addProperty("domain_id", text(user, "domain_id"));
            member.addProperty("name", text(user, "name"));
            member.addProperty("avatar", text(user, "avatar"));
            member.addProperty("confirmed", false);
            members.add(member);
        }
        bing.add("members", members);
        bing.add("attachments", body.has("attachments") ? body.get("attachments") : new JsonArray());
        bing.add("hyperlinks", body.has("hyperlinks") ? body.get("hyperlinks") : new JsonArray());
        bings.add(bing);
        // The bing comes into its chat as the sender's message: its discussion's, else the one with each receiver.
        JsonObject post = new JsonObject();
        post.addProperty("body_type", "Bing");
        post.addProperty("mBingId", id);
        post.addProperty("content_type", voice ? "VOICE" : "TEXT");
        post.addProperty("mContent", text(content, "text"));
        post.add("mDuration", bing.get("duration"));
        boolean discussion = "DISCUSSION".equals(text(bing, "source_type"));
        JsonArray chats = new JsonArray();
        if (discussion) {
            chats.add(text(bing, "source_id"));
        } else {
            for (JsonElement member : members) {
                chats.add(text(member.getAsJsonObject(), "user_id"));
            }
        }
        for (JsonElement to : chats) {
            post.addProperty("to", to.getAsString());
            post.addProperty("to_type", discussion ? "Discussion" : "User");
            chat.sendForUser(from, post);
        }
        return bing;
    }

    /** The bings a user sent or received, newest first. */
    private List<JsonObject> visible(String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (int i = bings.size() - 1; i >= 0; i--) {
            if (involves(bings.get(i), userId)) {
                result.add(bings.get(i));
            }
        }
        return result;
    }

    private static boolean involves(JsonObject bing, String userId) {
        if (userId.equals(text(bing, "from"))) {
            return true;
        }
        for (JsonElement m : bing.getAsJsonArray("members")) {
            if (userId.equals(text(m.getAsJsonObject(), "user_id"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject bing(String userId, String id) {
        for (JsonObject bing : bings) {
            if (text(bing, "bing_id").equals(id) && involves(bing, userId)) {
                return bing;
            }
        }
        throw new Call.Fail(Call.NOT_FOUND, "No such bing");
    }

    /** A bing as one user sees it: with their own star. */
    private JsonObject view(JsonObject bing, String userId) {
        JsonObject view = bing.deepCopy();
        view.addProperty("favorite", stars.getOrDefault(text(bing, "bing_id"), new HashSet<>()).contains(userId));
        return view;
    }

    /** The "limit" newest bings of the caller sent before "before" (ms), and whether older remain. */
    private Object page(Call call) {
        String me = call.userId();
        long before = parse(call.query("before"), Long.MAX_VALUE);
        int limit = (int) parse(call.query("limit"), PAGE);
        JsonArray page = new JsonArray();
        boolean hasMore = false;
        for (JsonObject bing : visible(me)) {
            if (bing.get("delivery_time").getAsLong() >= before) {
                continue;
            }
            if (page.size() == limit) {
                hasMore = true;
                break;
            }
            page.add(view(bing, me));
        }
        JsonObject result = new JsonObject();
        result.addProperty("has_more", hasMore);
        result.add("bings", page);
        return result;
    }

    /** The caller's bings whose text, sender or a receiver's name holds the key (any case). */
    private Object search(Call call) {
        String me = call.userId();
        String key = null == call.query("key") ? "" : call.query("key").trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            throw new Call.Fail(Call.BAD_REQUEST, "A search needs a key");
        }
        JsonArray result = new JsonArray();
        for (JsonObject bing : visible(me)) {
            StringBuilder words = new StringBuilder(text(bing, "text")).append('\n').append(text(bing, "from_name"));
            for (JsonElement m : bing.getAsJsonArray("members")) {
                words.append('\n').append(text(m.getAsJsonObject(), "name"));
            }
            if (words.toString().toLowerCase(Locale.ROOT).contains(key)) {
                result.add(view(bing, me));
            }
        }
        return result;
    }

    private static long parse(String value, long otherwise) {
        try {
            return null == value ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Call.Fail(Call.BAD_REQUEST, "Not a number: " + value);
        }
    }

    private static String text(JsonObject o, String name) {
        return null == o || !o.has(name) || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }
}
