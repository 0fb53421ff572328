/*
 * Stand-in for the app's REST server, which cannot be had (see ServerStandIn): the contacts area.
 * Serves the org tree level by level, the employees of a department, employee search, a user's
 * employee records, leaving an org, pending org applications, users in a batch and the starred
 * contacts, friends and group chats, from the seed's orgs, users and lists and keeping what changes in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ContactHandler {

    private static final String[] PROFILE = {
            "user_id", "domain_id", "username", "name", "avatar", "phone", "email", "gender", "birthday", "signature"};

    private final Store store;

    ContactHandler(ServerStandIn server) {
        store = server.store;
        server.route("GET", "/v1/orgs/{org}/tree", this::tree);
        server.route("GET", "/v1/orgs/{org}/departments/{dept}/employees", this::departmentEmployees);
        server.route("GET", "/v1/orgs/{org}/employees", this::searchEmployees);
        server.route("POST", "/v1/orgs/{org}/leave", this::leave);
        server.route("GET", "/v1/users/{id}/employees", this::userEmployees);
        server.route("GET", "/v1/users/{id}/org-applyings", this::applyings);
        server.route("POST", "/v1/users/batch", this::batch);
        server.route("GET", "/v1/users/{id}/contacts", this::stars);
        server.route("POST", "/v1/users/{id}/contacts", this::star);
        server.route("GET", "/v1/users/{id}/friends", this::friends);
        server.route("GET", "/v1/users/{id}/discussions", this::discussions);
        server.route("POST", "/v1/users/{id}/friends/remove", this::removeFriend);
    }

    /** A user's profile: the seed's fields, the name as sorted, and whether he has signed in. */
    static JsonObject profile(JsonObject user) {
        JsonObject out = new JsonObject();
        for (String f : PROFILE) {
            if (user.has(f)) out.add(f, user.get(f));
        }
        out.addProperty("pinyin", user.get("name").getAsString().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""));
        out.addProperty("status", user.has("password") ? "ACTIVATED" : "");
        return out;
    }

    private JsonObject org(Call c) {
        JsonObject org = store.find("orgs", "org_code", c.var("org"));
        if (org == null) throw new Call.Fail(Call.NOT_FOUND, "No such organization");
        return org;
    }

    private JsonObject department(JsonObject org, String deptId) {
        for (JsonElement e : org.getAsJsonArray("departments")) {
            if (deptId.equals(e.getAsJsonObject().get("dept_id").getAsString())) return e.getAsJsonObject();
        }
        throw new Call.Fail(Call.NOT_FOUND, "No such department");
    }

    /** The department and its sub-departments' ids; "" stands for the org's root. */
    private List<String> subtree(JsonObject org, String deptId) {
        List<String> ids = new ArrayList<>();
        ids.add(deptId);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : org.getAsJsonArray("departments")) {
                JsonObject dept = e.getAsJsonObject();
                if (ids.get(i).equals(dept.get("parent_id").getAsString()) && !dept.get("dept_id").getAsString().isEmpty()) {
                    ids.add(dept.get("dept_id").getAsString());
                }
            }
        }
        return ids;
    }

    /** The org's members in the given departments, seniors left out when filterSenior. */
    private List<JsonObject> members(JsonObject org, List<String> deptIds, boolean filterSenior) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement e : org.getAsJsonArray("employees")) {
            JsonObject member = e.getAsJsonObject();
            boolean senior = member.has("senior") && member.get("senior").getAsBoolean();
            if (deptIds.contains(member.get("dept_id").getAsString()) && !(filterSenior && senior)) {
                members.add(member);
            }
        }
        return members;
    }

    private JsonObject node(JsonObject org, String deptId, String name, boolean filterSenior, boolean withChildren) {
        JsonObject node = new JsonObject();
        node.addProperty("id", deptId.isEmpty() ? org.get("org_code").getAsString() : deptId);
        node.addProperty("name", name);
        node.addProperty("all_employee_count", members(org, subtree(org, deptId), filterSenior).size());
        JsonArray children = new JsonArray();
        JsonArray employees = new JsonArray();
        if (withChildren) {
            for (JsonElement e : org.getAsJsonArray("departments")) {
                JsonObject dept = e.getAsJsonObject();
                if (deptId.equals(dept.get("parent_id").getAsString())) {
                    String id = dept.get("dept_id").getAsString();
                    children.add(node(org, id, dept.get("name").getAsString(), filterSenior, false));
                }
            }
            List<String> own = new ArrayList<>();
            own.add(deptId);
            for (JsonObject member : members(org, own, filterSenior)) {
                JsonObject user = store.user(member.get("user_id").getAsString());
                JsonObject employee = new JsonObject();
                employee.add("id", user.get("user_id"));
                employee.add("user_id", user.get("user_id"));
                employee.add("domain_id", user.get("domain_id"));
                employee.add("name", user.get("name"));
                employee.add("avatar", user.get("avatar"));
                employee.add("mobile", user.get("phone"));
                employee.add("email", user.get("email"));
                employee.add("job_title", member.get("job_title"));
                employee.addProperty("senior", member.has("senior") && member.get("senior").getAsBoolean());
                employees.add(employee);
            }
        }
        node.add("children", children);
        node.add("employees", employees);
        return node;
    }

    /** One level of the tree: the department (the root for "-1" or the org code) with what it holds. */
    private Object tree(Call c) {
        c.userId();
        JsonObject org = org(c);
        String parent = c.query("parent");
        boolean filterSenior = "true".equals(c.query("filter_senior"));
        JsonArray result = new JsonArray();
        if (parent == null || "-1".equals(parent) || parent.equals(org.get("org_code").getAsString())) {
            result.add(node(org, "", org.get("name").getAsString(), filterSenior, true));
        } else {
            result.add(node(org, parent, department(org, parent).get("name").getAsString(), filterSenior, true));
        }
        return result;
    }

    /** An employee record: the user in the org, with the department and job he holds there. */
    private JsonObject employee(JsonObject org, JsonObject member) {
        JsonObject user = store.user(member.get("user_id").getAsString());
        JsonObject employee = profile(user);
        employee.add("org_code", org.get("org_code"));
        employee.add("mobile", user.get("phone"));
        employee.addProperty("senior", member.has("senior") && member.get("senior").getAsBoolean());
        JsonObject position = new JsonObject();
        String deptId = member.get("dept_id").getAsString();
        position.addProperty("path", deptId.isEmpty() ? org.get("name").getAsString() : department(org, deptId).get("name").getAsString());
        position.add("job_title", member.get("job_title"));
        JsonArray positions = new JsonArray();
        positions.add(position);
        employee.add("positions", positions);
        return employee;
    }

    private Object departmentEmployees(Call c) {
        c.userId();
        JsonObject org = org(c);
        String deptId = c.var("dept").equals(org.get("org_code").getAsString()) ? "" : c.var("dept");
        if (!deptId.isEmpty()) department(org, deptId);
        JsonArray result = new JsonArray();
        for (JsonObject member : members(org, subtree(org, deptId), "true".equals(c.query("filter_senior")))) {
            result.add(employee(org, member));
        }
        return result;
    }

    /** The org's employees whose name, sorted name, username or phone holds the key. */
    private Object searchEmployees(Call c) {
        c.userId();
        JsonObject org = org(c);
        String key = c.query("key") == null ? "" : c.query("key").trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) throw new Call.Fail(Call.BAD_REQUEST, "The search key is missing");
        JsonArray result = new JsonArray();
        for (JsonElement e : org.getAsJsonArray("employees")) {
            JsonObject employee = employee(org, e.getAsJsonObject());
            for (String f : new String[]{"name", "pinyin", "username", "phone"}) {
                if (employee.has(f) && employee.get(f).getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                    result.add(employee);
                    break;
                }
            }
        }
        return result;
    }

    private Object userEmployees(Call c) {
        c.userId();
        String userId = c.var("id");
        JsonArray result = new JsonArray();
        for (JsonElement o : store.list("orgs")) {
            JsonObject org = o.getAsJsonObject();
            for (JsonElement e : org.getAsJsonArray("employees")) {
                if (userId.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                    result.add(employee(org, e.getAsJsonObject()));
                }
            }
        }
        return result;
    }

    /** The caller leaves the org; its owner may not. */
    private Object leave(Call c) {
        String userId = c.userId();
        JsonObject org = org(c);
        if (userId.equals(org.get("owner").getAsString())) {
            throw new Call.Fail(Call.BAD_REQUEST, "The owner cannot leave the organization");
        }
        JsonArray employees = org.getAsJsonArray("employees");
        for (int i = employees.size() - 1; i >= 0; i--) {
            if (userId.equals(employees.get(i).getAsJsonObject().get("user_id").getAsString())) employees.remove(i);
        }
        return null;
    }

    private Object applyings(Call c) {
        String userId = c.userId();
        JsonArray applyings = new JsonArray();
        for (JsonElement e : store.list("org_applyings")) {
            if (userId.equals(e.getAsJsonObject().get("user_id").getAsString())) applyings.add(e);
        }
        JsonObject result = new JsonObject();
        result.add("applyings", applyings);
        return result;
    }

    private Object batch(Call c) {
        c.userId();
        JsonArray result = new JsonArray();
        JsonArray ids = c.body().getAsJsonArray("user_ids");
        if (ids == null) throw new Call.Fail(Call.BAD_REQUEST, "user_ids is missing");
        for (JsonElement id : ids) {
            JsonObject user = store.user(id.getAsString());
            if (user != null) result.add(profile(user));
        }
        return result;
    }

    /** The user's starred contacts, in the order they were starred. */
    private Object stars(Call c) {
        c.userId();
        JsonArray result = new JsonArray();
        for (JsonElement e : store.list("stars")) {
            JsonObject star = e.getAsJsonObject();
            if (c.var("id").equals(star.get("user_id").getAsString())) {
                JsonObject user = store.user(star.get("contact_id").getAsString());
                if (user != null) result.add(profile(user));
            }
        }
        return result;
    }

    /** Stars or unstars a contact for the caller: {"contact_id", "star"}. */
    private Object star(Call c) {
        String userId = c.userId();
        if (!userId.equals(c.var("id"))) throw new Call.Fail(Call.BAD_REQUEST, "Only your own contacts can be changed");
        String contactId = c.field("contact_id");
        if (store.user(contactId) == null) throw new Call.Fail(Call.NOT_FOUND, "No user " + contactId);
        JsonArray stars = store.list("stars");
        for (int i = stars.size() - 1; i >= 0; i--) {
            JsonObject star = stars.get(i).getAsJsonObject();
            if (userId.equals(star.get("user_id").getAsString()) && contactId.equals(star.get("contact_id").getAsString())) {
                stars.remove(i);
            }
        }
        if (c.body().has("star") && c.body().get("star").getAsBoolean()) {
            JsonObject star = new JsonObject();
            star.addProperty("user_id", userId);
            star.addProperty("contact_id", contactId);
            stars.add(star);
        }
        return null;
    }

    /** The user's friends; a friendship is one entry of the seed's "friends", either way round. */
    private Object friends(Call c) {
        c.userId();
        String userId = c.var("id");
        JsonArray result = new JsonArray();
        for (JsonElement e : store.list("friends")) {
            JsonObject pair = e.getAsJsonObject();
            String other = userId.equals(pair.get("user_id").getAsString()) ? pair.get("friend_id").getAsString()
                    : userId.equals(pair.get("friend_id").getAsString()) ? pair.get("user_id").getAsString() : null;
            JsonObject user = other == null ? null : store.user(other);
            if (user != null) result.add(profile(user));
        }
        return result;
    }

    /** Ends the caller's friendship with {"friend_id"}. */
    private Object removeFriend(Call c) {
        String userId = c.userId();
        if (!userId.equals(c.var("id"))) throw new Call.Fail(Call.BAD_REQUEST, "Only your own friends can be changed");
        String friendId = c.field("friend_id");
        JsonArray friends = store.list("friends");
        boolean removed = false;
        for (int i = friends.size() - 1; i >= 0; i--) {
            JsonObject pair = friends.get(i).getAsJsonObject();
            String a = pair.get("user_id").getAsString();
            String b = pair.get("friend_id").getAsString();
            if ((userId.equals(a) && friendId.equals(b)) || (userId.equals(b) && friendId.equals(a))) {
                friends.remove(i);
                removed = true;
            }
        }
        if (!removed) throw new Call.Fail(Call.NOT_FOUND, "Not a friend: " + friendId);
        return null;
    }

    /** The group chats the user is a member of. */
    private Object discussions(Call c) {
        c.userId();
        JsonArray result = new JsonArray();
        for (JsonElement e : store.list("discussions")) {
            JsonObject discussion = e.getAsJsonObject();
            for (JsonElement member : discussion.getAsJsonArray("members")) {
                if (c.var("id").equals(member.getAsString())) {
                    JsonObject out = new JsonObject();
                    out.add("discussion_id", discussion.get("discussion_id"));
                    out.add("name", discussion.get("name"));
                    out.add("avatar", discussion.get("avatar"));
                    out.add("org_id", discussion.get("org_code"));
                    result.add(out);
                    break;
                }
            }
        }
        return result;
    }
}
