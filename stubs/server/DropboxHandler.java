/*
 * Part of the stand-in for the app's REST server, which cannot be had: the dropbox (file store).
 * Keeps the folders and files of each user's, discussion's and organization's dropbox in memory;
 * a file's bytes are the media uploaded before it is added (POST /v1/medias, MeHandler).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class DropboxHandler {

    static final int NO_RIGHT = 204003;
    static final int NAME_TAKEN = 204005;

    private final Store store;
    private final List<JsonObject> entries = new ArrayList<>();
    /** The spaces made read-only, as "type/source". */
    private final Set<String> readOnly = new HashSet<>();

    DropboxHandler(ServerStandIn server) {
        store = server.store;
        for (JsonElement seed : store.list("dropbox")) entries.add(seed.getAsJsonObject().deepCopy());
        for (JsonElement space : store.list("dropbox_read_only")) readOnly.add(space.getAsString());
        server.route("GET", "/v1/dropbox/spaces", this::spaces);
        server.route("POST", "/v1/dropbox/{type}/{source}/settings", this::settings);
        server.route("GET", "/v1/dropbox/{type}/{source}/settings", this::setting);
        server.route("GET", "/v1/dropbox/{type}/{source}/files", this::list);
        server.route("POST", "/v1/dropbox/{type}/{source}/files", this::add);
        server.route("GET", "/v1/dropbox/{type}/{source}/search", this::search);
        server.route("POST", "/v1/dropbox/{type}/{source}/delete", this::delete);
        server.route("POST", "/v1/dropbox/{type}/{source}/move", this::move);
        server.route("POST", "/v1/dropbox/{type}/{source}/rename", this::rename);
        server.route("GET", "/v1/dropbox/{type}/{source}/files/{id}/image", c -> image(c, server.me));
    }

    /** The user may use the dropbox: their own, a discussion of theirs, an org they work in. */
    private String owner(Call c) {
        String userId = c.userId();
        String type = c.var("type");
        String source = c.var("source");
        boolean member;
        if ("User".equals(type)) {
            member = userId.equals(source);
        } else if ("Discussion".equals(type)) {
            JsonObject discussion = store.find("discussions", "discussion_id", source);
            member = discussion != null && discussion.getAsJsonArray("members").toString().contains("\"" + userId + "\"");
        } else if ("Organization".equals(type)) {
            JsonObject org = store.find("orgs", "org_code", source);
            member = org != null && org.getAsJsonArray("employees").toString().contains("\"" + userId + "\"");
        } else {
            throw new Call.Fail(Call.BAD_REQUEST, "No such dropbox type");
        }
        if (!member) throw new Call.Fail(NO_RIGHT, "No right to this dropbox");
        return userId;
    }

    /** Who manages a space: the org's or the discussion's owner. */
    private boolean manages(String userId, String type, String source) {
        JsonObject holder = "Organization".equals(type) ? store.find("orgs", "org_code", source)
                : "Discussion".equals(type) ? store.find("discussions", "discussion_id", source) : null;
        return holder != null && userId.equals(holder.get("owner").getAsString());
    }

    /** The user may change the dropbox's content: it is not read-only, or the user manages it. */
    private String writer(Call c) {
        String userId = owner(c);
        synchronized (readOnly) {
            if (readOnly.contains(c.var("type") + "/" + c.var("source")) && !manages(userId, c.var("type"), c.var("source"))) {
                throw new Call.Fail(NO_RIGHT, "This space is read-only");
            }
        }
        return userId;
    }

    private JsonObject space(String type, String source, String name, String owner) {
        JsonObject space = new JsonObject();
        space.addProperty("discussion_id", "Organization".equals(type) ? "PUBLIC_ID" : source);
        space.addProperty("name", name);
        JsonObject ownerObject = new JsonObject();
        ownerObject.addProperty("user_id", owner);
        space.add("owner", ownerObject);
        synchronized (readOnly) {
            space.addProperty("read_only", readOnly.contains(type + "/" + source));
        }
        return space;
    }

    /**
     * GET: the spaces of the user's orgs, each org's public area first, then the discussions of
     * that org the user is in; each with its read-only setting.
     */
    private Object spaces(Call c) {
        String userId = c.userId();
        JsonArray result = new JsonArray();
        for (JsonElement o : store.list("orgs")) {
            JsonObject org = o.getAsJsonObject();
            if (!org.getAsJsonArray("employees").toString().contains("\"" + userId + "\"")) continue;
            String code = org.get("org_code").getAsString();
            JsonObject entry = new JsonObject();
            entry.addProperty("org_code", code);
            JsonArray spaces = new JsonArray();
            spaces.add(space("Organization", code, "", org.get("owner").getAsString()));
            for (JsonElement d : store.list("discussions")) {
                JsonObject discussion = d.getAsJsonObject();
                if (code.equals(discussion.get("org_code").getAsString())
                        && discussion.getAsJsonArray("members").toString().contains("\"" + userId + "\"")) {
                    spaces.add(space("Discussion", discussion.get("discussion_id").getAsString(), discussion.get("name").getAsString(),
                            discussion.get("owner").getAsString()));
                }
            }
            entry.add("spaces", spaces);
            result.add(entry);
        }
        return result;
    }

    /** POST {read_only}: sets the space's setting; its manager only. */
    private Object settings(Call c) {
        String userId = owner(c);
        if (!manages(userId, c.var("type"), c.var("source"))) throw new Call.Fail(NO_RIGHT, "Only the owner sets this");
        boolean on = c.body().has("read_only") && c.body().get("read_only").getAsBoolean();
        synchronized (readOnly) {
            if (on) readOnly.add(c.var("type") + "/" + c.var("source"));
            else readOnly.remove(c.var("type") + "/" + c.var("source"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("read_only", on);
        return result;
    }

    /** GET: the space's read-only setting, for those who may use the space. */
    private Object setting(Call c) {
        owner(c);
        JsonObject result = new JsonObject();
        synchronized (readOnly) {
            result.addProperty("read_only", readOnly.contains(c.var("type") + "/" + c.var("source")));
        }
        return result;
    }

    private boolean inDropbox(JsonObject e, Call c) {
        return c.var("type").equals(e.get("source_type").getAsString()) && c.var("source").equals(e.get("source_id").getAsString());
    }

    /** The kind of a file as the type filter numbers them, by its extension. */
    static String kind(String extension) {
        String ext = extension.toLowerCase();
        if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt")) return "File";
        if (ext.matches("zip|rar|7z|tar|gz")) return "Archive";
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) return "Image";
        if (ext.matches("mp4|avi|mov|3gp|mkv")) return "Video";
        if (ext.matches("mp3|wav|amr|aac|m4a")) return "Audio";
        if (ext.equals("apk")) return "App";
        return "Other";
    }

    /**
     * GET ?parent_id= (root when absent): the folder's entries, folders first; or ?file_type=: the
     * files of that kind from every folder.
     */
    private Object list(Call c) {
        owner(c);
        String fileType = c.query("file_type");
        if (fileType != null) {
            JsonArray files = new JsonArray();
            synchronized (entries) {
                for (JsonObject e : entries) {
                    if (inDropbox(e, c) && !e.get("is_dir").getAsBoolean() && fileType.equals(kind(e.get("extension").getAsString()))) files.add(e);
                }
            }
            return files;
        }
        String parent = c.query("parent_id") == null ? "" : c.query("parent_id");
        JsonArray result = new JsonArray();
        synchronized (entries) {
            for (JsonObject e : entries) {
                if (inDropbox(e, c) && parent.equals(e.get("parent_id").getAsString()) && e.get("is_dir").getAsBoolean()) result.add(e);
            }
            for (JsonObject e : entries) {
                if (inDropbox(e, c) && parent.equals(e.get("parent_id").getAsString()) && !e.get("is_dir").getAsBoolean()) result.add(e);
            }
        }
        return result;
    }

    /** POST {name, parent_id, is_dir, media_id, size, extension}: the new folder or file. */
    private Object add(Call c) {
        String userId = writer(c);
        String name = c.field("name").trim();
        if (name.isEmpty()) throw new Call.Fail(Call.BAD_REQUEST, "A name is needed");
        boolean dir = c.body().has("is_dir") && c.body().get("is_dir").getAsBoolean();
        if (!dir && c.field("media_id").isEmpty()) throw new Call.Fail(Call.BAD_REQUEST, "A file needs its media");
        String parent = c.field("parent_id");
        synchronized (entries) {
            for (JsonObject e : entries) {
                if (inDropbox(e, c) && parent.equals(e.get("parent_id").getAsString()) && name.equals(e.get("name").getAsString())
                        && c.field("extension").equals(e.get("extension").getAsString())) {
                    throw new Call.Fail(NAME_TAKEN, "The name is taken in this folder");
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", UUID.randomUUID().toString());
            entry.addProperty("name", name);
            entry.addProperty("extension", c.field("extension"));
            entry.addProperty("is_dir", dir);
            entry.addProperty("parent_id", parent);
            entry.addProperty("media_id", c.field("media_id"));
            entry.addProperty("size", dir ? 0 : c.body().get("size").getAsLong());
            entry.addProperty("creator", store.user(userId).get("name").getAsString());
            entry.addProperty("modify_time", System.currentTimeMillis());
            entry.addProperty("source_type", c.var("type"));
            entry.addProperty("source_id", c.var("source"));
            entry.addProperty("domain_id", store.domain().get("domain_id").getAsString());
            entries.add(entry);
            return entry;
        }
    }

    /** GET ?keyword=: the dropbox's entries whose name holds the keyword, in any folder. */
    private Object search(Call c) {
        owner(c);
        String keyword = c.query("keyword") == null ? "" : c.query("keyword").toLowerCase();
        JsonArray result = new JsonArray();
        synchronized (entries) {
            for (JsonObject e : entries) {
                String full = e.get("name").getAsString() + "." + e.get("extension").getAsString();
                if (inDropbox(e, c) && !keyword.isEmpty() && full.toLowerCase().contains(keyword)) result.add(e);
            }
        }
        return result;
    }

    private static List<String> ids(Call c) {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : c.body().getAsJsonArray("ids")) ids.add(id.getAsString());
        return ids;
    }

    /** POST {ids, parent_id}: puts the entries into the folder ("" the root), not into themselves. */
    private Object move(Call c) {
        writer(c);
        List<String> ids = ids(c);
        String parent = c.field("parent_id");
        synchronized (entries) {
            for (String p = parent; !p.isEmpty(); ) {
                if (ids.contains(p)) throw new Call.Fail(Call.BAD_REQUEST, "A folder cannot go into itself");
                JsonObject folder = entry(c, p);
                if (folder == null || !folder.get("is_dir").getAsBoolean()) throw new Call.Fail(Call.NOT_FOUND, "No such folder");
                p = folder.get("parent_id").getAsString();
            }
            for (String id : ids) {
                JsonObject e = entry(c, id);
                if (e == null) throw new Call.Fail(Call.NOT_FOUND, "No such file");
                e.addProperty("parent_id", parent);
                e.addProperty("modify_time", System.currentTimeMillis());
            }
        }
        return new JsonObject();
    }

    private JsonObject entry(Call c, String id) {
        for (JsonObject e : entries) {
            if (inDropbox(e, c) && id.equals(e.get("id").getAsString())) return e;
        }
        return null;
    }

    /** POST {ids}: removes the entries, and what the folders among them hold. */
    private Object delete(Call c) {
        writer(c);
        List<String> ids = ids(c);
        synchronized (entries) {
            for (int i = 0; i < ids.size(); i++) {
                for (JsonObject e : entries) {
                    if (inDropbox(e, c) && ids.get(i).equals(e.get("parent_id").getAsString())) ids.add(e.get("id").getAsString());
                }
            }
            entries.removeIf(e -> inDropbox(e, c) && ids.contains(e.get("id").getAsString()));
        }
        return new JsonObject();
    }

    /** POST {id, name}: the entry under its new name, which its folder must not hold yet. */
    private Object rename(Call c) {
        writer(c);
        String name = c.field("name").trim();
        if (name.isEmpty()) throw new Call.Fail(Call.BAD_REQUEST, "A name is needed");
        synchronized (entries) {
            JsonObject e = entry(c, c.field("id"));
            if (e == null) throw new Call.Fail(Call.NOT_FOUND, "No such file");
            for (JsonObject other : entries) {
                if (other != e && inDropbox(other, c) && e.get("parent_id").equals(other.get("parent_id"))
                        && name.equals(other.get("name").getAsString()) && e.get("extension").equals(other.get("extension"))) {
                    throw new Call.Fail(NAME_TAKEN, "The name is taken in this folder");
                }
            }
            e.addProperty("name", name);
            e.addProperty("modify_time", System.currentTimeMillis());
            return e;
        }
    }

    /** GET ?user_id=: an image file's bytes, for a user who may see the dropbox (no token: image loaders send none). */
    private Object image(Call c, MeHandler me) {
        String userId = c.query("user_id");
        boolean member = "User".equals(c.var("type")) ? c.var("source").equals(userId)
                : String.valueOf(store.find("Organization".equals(c.var("type")) ? "orgs" : "discussions",
                "Organization".equals(c.var("type")) ? "org_code" : "discussion_id", c.var("source"))).contains("\"" + userId + "\"");
        if (!member) throw new Call.Fail(NO_RIGHT, "No right to this dropbox");
        JsonObject e;
        synchronized (entries) {
            e = entry(c, c.var("id"));
        }
        byte[] bytes = e == null ? null : me.mediaBytes(e.get("media_id").getAsString());
        if (bytes == null) throw new Call.Fail(Call.NOT_FOUND, "No such image");
        return new Call.Raw("image/" + e.get("extension").getAsString(), bytes);
    }
}
