/*
 * Stand-in for the app's REST server, which cannot be had (see ServerStandIn): the voice and video
 * meetings. A caller makes a meeting with the people called; they join or reject it; members
 * invite more and leave; the meeting ends when nobody is in it, or when one is left with nobody
 * still to answer. The media itself goes through the RTC engine, not here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class VoipHandler {

    private final Store store;

    /** Every meeting, oldest first: {meeting_id, creator, type, id, org_code, voip_type, status, members}. */
    private final List<JsonObject> meetings = new ArrayList<>();

    VoipHandler(ServerStandIn server) {
        store = server.store;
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
                for (JsonElement id : body.getAsJsonArray("members")) {
                    JsonObject invited = member(meeting, id.getAsString());
                    if (null == invited) {
                        meeting.getAsJsonArray("members").add(newMember(id.getAsString(), "invited"));
                    } else if (!"joined".equals(invited.get("status").getAsString())) {
                        invited.addProperty("status", "invited");
                    }
                }
                break;
            default:
                throw new Call.Fail(Call.NOT_FOUND, "No such action: " + action);
        }
        int joined = count(meeting, "joined");
        if (active && (0 == joined || (joined < 2 && 0 == count(meeting, "invited")))) {
            meeting.addProperty("status", "ended");
        }
        return meeting;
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
        return meeting;
    }

    /** The latest running meeting of a chat (with a user, or of a discussion) that the user is in or invited to. */
    private JsonObject running(String userId, String type, String id) {
        JsonObject found = null;
        for (JsonObject m : meetings) {
            JsonObject self = member(m, userId);
            if (!"active".equals(m.get("status").getAsString()) || null == self || !type.equals(m.get("type").getAsString())) {
                continue;
            }
            String creator = m.get("creator").getAsString();
            String owner = m.get("id").getAsString();
            boolean ofChat = "USER".equals(type) ? (creator.equals(userId) && owner.equals(id)) || (creator.equals(id) && owner.equals(userId)) : owner.equals(id);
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
