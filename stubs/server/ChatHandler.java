/*
 * Stand-in for the app's message relay, which cannot be had (see ServerStandIn): it stores each
 * message sent to a user or a discussion, queues it for each receiver until their app fetches it,
 * serves a conversation's history, and keeps when each receiver read a message.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ChatHandler {

    private final Store store;
    /** Every message, in the order they came. */
    private final List<JsonObject> messages = new ArrayList<>();
    /** The messages not fetched yet, by receiver's user id. */
    private final Map<String, List<JsonObject>> queues = new HashMap<>();
    /** The time of the last message stored. */
    private long lastTime;
    /** When each reader read a message: message id -> user id -> ms epoch. */
    private final Map<String, Map<String, Long>> receipts = new HashMap<>();
    /** When each receiver confirmed an urgent message: message id -> user id -> ms epoch. */
    private final Map<String, Map<String, Long>> confirmations = new HashMap<>();

    ChatHandler(ServerStandIn server) {
        store = server.store;
        server.route("POST", "/v1/messages", call -> send(call.userId(), call.body()));
        server.route("GET", "/v1/messages/new", call -> {
            List<JsonObject> queue = queues.remove(call.userId());
            return null == queue ? new ArrayList<>() : queue;
        });
        server.route("GET", "/v1/messages/history", this::history);
        server.route("POST", "/v1/messages/read", this::read);
        server.route("GET", "/v1/discussions/{id}", call -> discussion(call.userId(), call.var("id")));
        server.route("GET", "/v1/discussions/{id}/settings", call -> {
            discussion(call.userId(), call.var("id"));
            JsonObject seed = store.find("discussions", "discussion_id", call.var("id"));
            JsonObject settings = new JsonObject();
            settings.addProperty("watermark_enable", DiscussionHandler.flag(seed, "watermark_enable"));
            settings.addProperty("wechat_sync_enable", DiscussionHandler.flag(seed, "wechat_sync_enable"));
            settings.addProperty("only_owner_add", DiscussionHandler.flag(seed, "only_owner_add"));
            settings.add("notify_setting", DiscussionHandler.chatSettings(store, call.userId(), call.var("id")));
            return settings;
        });
        server.route("POST", "/v1/messages/{id}/burn-read", call -> {
            String me = call.userId();
            for (JsonObject m : messages) {
                if (text(m, "id").equals(call.var("id"))) {
                    if (!me.equals(text(m, "from"))) {
                        receipts.computeIfAbsent(call.var("id"), k -> new HashMap<>()).putIfAbsent(me, System.currentTimeMillis());
                    }
                    return null;
                }
            }
            throw new Call.Fail(Call.NOT_FOUND, "No such message");
        });
        server.route("POST", "/v1/messages/{id}/emergency-confirm", call -> {
            String me = call.userId();
            for (JsonObject m : messages) {
                if (text(m, "id").equals(call.var("id"))) {
                    confirmations.computeIfAbsent(call.var("id"), k -> new HashMap<>()).putIfAbsent(me, System.currentTimeMillis());
                    return null;
                }
            }
            throw new Call.Fail(Call.NOT_FOUND, "No such message");
        });
        server.route("GET", "/v1/messages/{id}/readers", call -> {
            call.userId();
            for (JsonObject m : messages) {
                if (text(m, "id").equals(call.var("id")) && "Discussion".equals(text(m, "to_type"))) {
                    Map<String, Long> read = receipts.getOrDefault(call.var("id"), new HashMap<>());
                    JsonObject result = new JsonObject();
                    result.add("read", new JsonArray());
                    result.add("unread", new JsonArray());
                    for (JsonElement member : store.find("discussions", "discussion_id", text(m, "to")).getAsJsonArray("members")) {
                        if (!member.getAsString().equals(text(m, "from"))) {
                            JsonObject user = new JsonObject();
                            user.add("user_id", member);
                            user.addProperty("name", text(store.user(member.getAsString()), "name"));
                            result.getAsJsonArray(read.containsKey(member.getAsString()) ? "read" : "unread").add(user);
                        }
                    }
                    return result;
                }
            }
            throw new Call.Fail(Call.NOT_FOUND, "No such message");
        });
        server.route("GET", "/v1/messages/{id}/receipt", call -> {
            call.userId();
            Long time = receipts.getOrDefault(call.var("id"), new HashMap<>()).get(call.query("user"));
            if (null == time) {
                throw new Call.Fail(Call.NOT_FOUND, "Not read");
            }
            JsonObject result = new JsonObject();
            result.addProperty("timestamp", time);
            return result;
        });
    }

    /** A discussion that the user is a member of, owner and members as objects. */
    JsonObject discussion(String userId, String id) {
        JsonObject seed = store.find("discussions", "discussion_id", id);
        if (null == seed) {
            throw new Call.Fail(Call.NOT_FOUND, "No such discussion");
        }
        JsonObject result = new JsonObject();
        result.addProperty("discussion_id", id);
        result.addProperty("name", text(seed, "name"));
        result.addProperty("avatar", text(seed, "avatar"));
        result.addProperty("org_id", text(seed, "org_code"));
        result.addProperty("intro", text(seed, "intro"));
        JsonObject creator = new JsonObject();
        creator.addProperty("time", seed.has("create_time") ? seed.get("create_time").getAsLong() : 0L);
        result.add("creator", creator);
        if (!text(seed, "owner").isEmpty()) {
            JsonObject owner = new JsonObject();
            owner.addProperty("user_id", text(seed, "owner"));
            result.add("owner", owner);
        }
        JsonArray members = new JsonArray();
        boolean member = false;
        for (JsonElement m : seed.getAsJsonArray("members")) {
            JsonObject item = new JsonObject();
            item.addProperty("user_id", m.getAsString());
            JsonObject user = store.user(m.getAsString());
            item.addProperty("name", null == user ? "" : text(user, "name"));
            item.addProperty("avatar", null == user ? "" : text(user, "avatar"));
            members.add(item);
            member |= m.getAsString().equals(userId);
        }
        if (!member) {
            throw new Call.Fail(Call.NOT_FOUND, "No such discussion");
        }
        result.add("members", members);
        return result;
    }

    JsonObject lastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).deepCopy();
    }

    /** Stores a message the server makes as a user (no app of theirs sent it) and queues it for its receivers and the user. */
    JsonObject sendForUser(String from, JsonObject body) {
        return sendForUser(from, body, null);
    }

    /** As sendForUser, queued for the user and those of its receivers only that are named (all when null). */
    JsonObject sendForUser(String from, JsonObject body, List<String> only) {
        JsonObject result = send(from, body, only);
        queues.computeIfAbsent(from, k -> new ArrayList<>()).add(messages.get(messages.size() - 1));
        return result;
    }

    /** Stores a message from a user and queues it for its receivers; answers its id and time. */
    JsonObject send(String from, JsonObject body) {
        return send(from, body, null);
    }

    /** As send, queued for those of its receivers only that are named (all when null). */
    JsonObject send(String from, JsonObject body, List<String> only) {
        String to = text(body, "to");
        String toType = text(body, "to_type");
        List<String> receivers = new ArrayList<>();
        JsonObject peer;
        if ("User".equals(toType)) {
            peer = store.user(to);
            receivers.add(to);
        } else if ("Discussion".equals(toType)) {
            peer = store.find("discussions", "discussion_id", to);
            if (null != peer) {
                for (JsonElement member : peer.getAsJsonArray("members")) {
                    receivers.add(member.getAsString());
                }
                if (!receivers.remove(from)) {
                    throw new Call.Fail(Call.BAD_REQUEST, "You are not a member of this discussion");
                }
            }
        } else {
            throw new Call.Fail(Call.BAD_REQUEST, "Unknown receiver type: " + toType);
        }
        if (null == peer) {
            throw new Call.Fail(Call.NOT_FOUND, "No such receiver: " + to);
        }
        JsonObject sender = store.user(from);
        JsonObject message = body.deepCopy();
        if (text(message, "id").isEmpty()) {
            message.addProperty("id", UUID.randomUUID().toString());
        }
        // Each message its own time, so paging by time before a message misses none.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        message.addProperty("time", lastTime);
        message.addProperty("from", from);
        message.addProperty("from_type", "User");
        message.addProperty("from_domain", text(sender, "domain_id"));
        message.addProperty("to_domain", text(peer, "domain_id").isEmpty() ? text(sender, "domain_id") : text(peer, "domain_id"));
        message.addProperty("display_name", text(sender, "name"));
        message.addProperty("display_avatar", text(sender, "avatar"));
        messages.add(message);
        for (String receiver : receivers) {
            if (null == only || only.contains(receiver)) {
                queues.computeIfAbsent(receiver, k -> new ArrayList<>()).add(message);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", text(message, "id"));
        result.addProperty("time", message.get("time").getAsLong());
        return result;
    }

    /**
     * The messages of the caller's conversation with a user or in a discussion between two times
     * (a bound of -1 is open): the first or ("pick=last_in") the last "limit" of them, oldest first.
     */
    private Object history(Call call) {
        String me = call.userId();
        String peer = call.query("session");
        boolean discussion = "Discussion".equals(call.query("type"));
        long begin = number(call.query("begin"), -1L);
        long end = number(call.query("end"), -1L);
        int limit = (int) number(call.query("limit"), 20L);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages) {
            String from = text(m, "from");
            String to = text(m, "to");
            long time = m.get("time").getAsLong();
            boolean ours = discussion
                    ? "Discussion".equals(text(m, "to_type")) && peer.equals(to)
                    : "User".equals(text(m, "to_type")) && (me.equals(from) && peer.equals(to) || peer.equals(from) && me.equals(to));
            if (ours && (-1 == begin || time > begin) && (-1 == end || time < end)) {
                found.add(m);
            }
        }
        int size = Math.min(limit, found.size());
        return "last_in".equals(call.query("pick")) ? found.subList(found.size() - size, found.size()) : found.subList(0, size);
    }

    /** Records that the caller read the messages sent to them among the given ids. */
    private Object read(Call call) {
        String me = call.userId();
        JsonElement ids = call.body().get("ids");
        if (null == ids || !ids.isJsonArray()) {
            throw new Call.Fail(Call.BAD_REQUEST, "ids must be a list");
        }
        long now = System.currentTimeMillis();
        for (JsonElement id : ids.getAsJsonArray()) {
            for (JsonObject m : messages) {
                if (text(m, "id").equals(id.getAsString()) && !me.equals(text(m, "from"))) {
                    receipts.computeIfAbsent(id.getAsString(), k -> new HashMap<>()).putIfAbsent(me, now);
                }
            }
        }
        return null;
    }

    private static long number(String value, long absent) {
        try {
            return null == value ? absent : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new Call.Fail(Call.BAD_REQUEST, "Not a number: " + value);
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = null == o ? null : o.get(name);
        return null == e || e.isJsonNull() ? "" : e.getAsString();
    }
}
