/*
 * Stand-in for the app's REST server, which cannot be had (see ServerStandIn): the voice and video
 * meetings. A caller makes a meeting with the people called; they join or reject it; members
 * invite more and leave; the meeting ends when nobody is in it, or when one is left with nobody
 * still to answer. Each one called or invited gets the meeting notice through the relay, and a
 * meeting that ends leaves its call record in its chat. The media itself goes through the RTC
 * engine, not here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class VoipHandler {

    private final Store store;
    private final ChatHandler chat;

    /** Every meeting, oldest first: {meeting_id, creator, type, id, org_code, voip_type, status, members}. */
    private final List<JsonObject> meetings = new ArrayList<>();

    VoipHandler(ServerStandIn server) {
        store = server.store;
        chat = server.chat;
        server.route("POST", "/v1/voip/meetings", call -> act(call.userId(), "create", null, call.body()));
        server.route("GET", "/v1/voip/meetings", call -> running(call.userId(), call.query("type"), call.query("id")));
        server.route("GET", "/v1/voip/meetings/{id}", call -> act(call.userId(), "status", call.var("id"), call.body()));
        server.route("POST", "/v1/voip/meetings/{id}/{action}", call -> act(call.userId(), call.var("action"), call.var("id"), call.body()));
    }

    /** What a user's app asks of a meeting: create, status, invite, join, reject or leave. */
    JsonObject act(String userId, String action, String meetingId, JsonObject body) {
        if ("create".equals(action)) {
            return create(userId, body);
        }
        JsonObject meeting = null;
        for (JsonObject m : meetings) {
            if (m.get("meeting_id").getAsString().equals(meetingId)) {
                meeting = m;
            }
        }
        JsonObject self = null == meeting ? null : member(meeting, userId);
        if (null == self) {
            throw new Call.Fail(Call.NOT_FOUND, "No such meeting");
        }
        if ("status".equals(action)) {
            return meeting;
        }
        boolean active = "active".equals(meeting.get("status").getAsString());
        String state = self.get("status").getAsString();
        switch (action) {
            case "join":
                if (!active || !("invited".equals(state) || "joined".equals(state))) {
                    throw new Call.Fail(Call.BAD_REQUEST, "The meeting can't be joined");
                }
                self.addProperty("status", "joined");
                if (!meeting.has("connect_time") && 2 <= count(meeting, "joined")) {
                    meeting.addProperty("connect_time", System.currentTimeMillis());
                }
                break;
            case "reject":
                if (!"invited".equals(state)) {
                    throw new Call.Fail(Call.BAD_REQUEST, "Only an invited member can reject");
                }
                self.addProperty("status", "rejected");
                break;
            case "leave":
                if (active) {
                    self.addProperty("status", "left");
                }
                if (body.has("no_answer") && body.get("no_answer").getAsBoolean()) {
                    for (JsonElement e : meeting.getAsJsonArray("members")) {
                        if ("invited".equals(e.getAsJsonObject().get("status").getAsString())) {
                            e.getAsJsonObject().addProperty("status", "missed");
                        }
                    }
                }
                break;
            case "invite":
                if (!active || !"joined".equals(state)) {
                    throw new Call.Fail(Call.BAD_REQUEST, "Only a member in the meeting can invite");
                }
                List<String> invitees = new ArrayList<>();
                for (JsonElement id : body.getAsJsonArray("members")) {
                    JsonObject invited = member(meeting, id.getAsString());
                    if (null == invited) {
                        meeting.getAsJsonArray("members").add(newMember(id.getAsString(), "invited"));
                    } else if (!"joined".equals(invited.get("status").getAsString())) {
                        invited.addProperty("status", "invited");
                    } else {
                        continue;
                    }
                    invitees.add(id.getAsString());
                }
                ring(meeting, userId, invitees);
                break;
            default:
                throw new Call.Fail(Call.NOT_FOUND, "No such action: " + action);
        }
        int joined = count(meeting, "joined");
        if (active && (0 == joined || (joined < 2 && 0 == count(meeting, "invited")))) {
            meeting.addProperty("status", "ended");
            record(meeting);
        }
        return meeting;
    }

    /**
     * The meeting notice to each invitee, from the one who invites: into the group's chat for the
     * discussion's members (queued for those invited only), else into the chat with the inviter.
     */
    private void ring(JsonObject meeting, String from, List<String> invitees) {
        String kind = meeting.get("voip_type").getAsString().toLowerCase(java.util.Locale.ROOT);
        JsonObject group = "DISCUSSION".equals(meeting.get("type").getAsString()) ? store.find("discussions", "discussion_id", meeting.get("id").getAsString()) : null;
        List<String> inGroup = new ArrayList<>();
        for (String invitee : invitees) {
            if (null != group && group.getAsJsonArray("members").contains(new JsonPrimitive(invitee))) {
                inGroup.add(invitee);
            } else {
                chat.send(from, message(invitee, "User", "Meeting", "mContent", store.user(from).get("name").getAsString() + " invited you to a " + kind + " call"));
            }
        }
        if (!inGroup.isEmpty()) {
            chat.send(from, message(meeting.get("id").getAsString(), "Discussion", "Meeting", "mContent",
                    store.user(from).get("name").getAsString() + " invited members to a " + kind + " call"), inGroup);
        }
    }

    /**
     * The call record of an ended meeting, from its creator into the chat it names (the group's, or
     * the one with a user; a meeting that names none has no record), on each side: how long it went
     * on once two were in it, else cancelled by the caller, or failed (declined, no answer).
     */
    private void record(JsonObject meeting) {
        String creator = meeting.get("creator").getAsString();
        String to = meeting.get("id").getAsString();
        boolean group = "DISCUSSION".equals(meeting.get("type").getAsString());
        if (null == (group ? store.find("discussions", "discussion_id", to) : store.user(to))) {
            return;
        }
        JsonObject record;
        if (meeting.has("connect_time")) {
            record = message(to, group ? "Discussion" : "User", "Voip", "status", "SUCCESS");
            record.addProperty("duration", (System.currentTimeMillis() - meeting.get("connect_time").getAsLong()) / 1000);
        } else {
            boolean cancelled = "left".equals(member(meeting, creator).get("status").getAsString()) && 0 == count(meeting, "missed");
            record = message(to, group ? "Discussion" : "User", "Voip", "status", cancelled ? "CANCELED" : "FAILED");
        }
        chat.sendForUser(creator, record);
    }

    private static JsonObject message(String to, String toType, String bodyType, String field, String value) {
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        message.addProperty("to_type", toType);
        message.addProperty("body_type", bodyType);
        message.addProperty(field, value);
        return message;
    }

    private JsonObject create(String userId, JsonObject body) {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("meeting_id", UUID.randomUUID().toString());
        meeting.addProperty("creator", userId);
        for (String field : new String[]{"type", "id", "org_code", "voip_type"}) {
            JsonElement value = body.get(field);
            meeting.addProperty(field, null == value || value.isJsonNull() ? "" : value.getAsString());
        }
        meeting.addProperty("status", "active");
        JsonArray members = new JsonArray();
        members.add(newMember(userId, "joined"));
        for (JsonElement id : body.getAsJsonArray("members")) {
            if (!userId.equals(id.getAsString())) {
                members.add(newMember(id.getAsString(), "invited"));
            }
        }
        if (members.size() < 2) {
            throw new Call.Fail(Call.BAD_REQUEST, "Nobody to call");
        }
        meeting.add("members", members);
        meetings.add(meeting);
        List<String> invitees = new ArrayList<>();
        for (int i = 1; i < members.size(); i++) {
            invitees.add(members.get(i).getAsJsonObject().get("user_id").getAsString());
        }
        ring(meeting, userId, invitees);
        return meeting;
    }

    /**
     * The latest running meeting of a chat that the user is in or invited to: of a discussion, or
     * with a user (any meeting that user is in too, as when invited into it by them).
     */
    private JsonObject running(String userId, String type, String id) {
        JsonObject found = null;
        for (JsonObject m : meetings) {
            JsonObject self = member(m, userId);
            if (!"active".equals(m.get("status").getAsString()) || null == self || !"USER".equals(type) && !type.equals(m.get("type").getAsString())) {
                continue;
            }
            boolean ofChat = "USER".equals(type) ? null != member(m, id) : m.get("id").getAsString().equals(id);
            String state = self.get("status").getAsString();
            if (ofChat && ("invited".equals(state) || "joined".equals(state))) {
                found = m;
            }
        }
        if (null == found) {
            throw new Call.Fail(Call.NOT_FOUND, "No meeting going on");
        }
        return found;
    }

    private JsonObject newMember(String userId, String status) {
        JsonObject user = store.user(userId);
        if (null == user) {
            throw new Call.Fail(Call.NOT_FOUND, "No such user: " + userId);
        }
        JsonObject member = new JsonObject();
        member.addProperty("user_id", userId);
        member.addProperty("domain_id", user.get("domain_id").getAsString());
        member.addProperty("name", user.get("name").getAsString());
        member.addProperty("status", status);
        return member;
    }

    private static JsonObject member(JsonObject meeting, String userId) {
        for (JsonElement e : meeting.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int count(JsonObject meeting, String status) {
        int count = 0;
        for (JsonElement e : meeting.getAsJsonArray("members")) {
            count += status.equals(e.getAsJsonObject().get("status").getAsString()) ? 1 : 0;
        }
        return count;
    }
}
