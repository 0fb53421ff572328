/*
 * Sends dropbox operations for an owner type and source id to the server through ApiResponse,
 * building each path with url and each JSON body by hand. Every listing and changing call shares
 * the answer listener, which stores the returned entries with DropboxDaoService before telling the
 * caller, so the local database is written first. Text from the user is URL-encoded with encode
 * before it enters a query string. preview stands apart: it calls the media path and returns page
 * URLs without touching the database.
 */
package com.selnotro.atwork.api.sdk.dropbox;

import android.content.Context;

import com.foreverht.db.service.repository.DropboxDaoService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dropbox calls to the server; each answer comes back on the main thread.
 */
public class DropboxAsyncNetService {

    public interface DropboxListener {
        void onDropboxOpsSuccess(List<Dropbox> dropboxes);

        void onDropboxOpsFail(int errorCode);
    }

    public interface OnFileDeleteListener {
        void onSuccess(List<Dropbox> dropboxList);

        void onFail(int errorCode);
    }

    public interface OnFilePreviewListener {
        void onSuccess(List<String> pages);

        void onFail(int errorCode, String errorMsg);
    }

    /**
     * The path joins type, sourceId and path with slashes; for example, type T, source s1 and
     * files give dropbox/T/s1/files, with the type written by its toString.
     */
    private static String url(Context context, Dropbox.DropboxOwnerType type, String sourceId, String path) {
        return OrganizationApi.url(context, "dropbox/" + type + "/" + sourceId + "/" + path);
    }

    /**
     * Null becomes an empty string, so a null parentId or keyword still yields a parameter with an
     * empty value. UTF-8 is always present on the platform, so the catch only rethrows.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(null == text ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reply shapes: an array becomes the list, an object with an id becomes a one-entry list, and
     * any other object becomes an empty list. The first two are saved locally before the listener
     * runs, and the failure path reports only the status.
     */
    private static ApiResponse.Listener answer(DropboxListener listener) {
        return response -> {
            if (!response.isSuccess()) {
                listener.onDropboxOpsFail(response.status);
            } else if (response.result.isJsonArray()) {
                List<Dropbox> list = response.getResult(new TypeToken<List<Dropbox>>() {}.getType());
                DropboxDaoService.getInstance().saveDropboxes(list);
                listener.onDropboxOpsSuccess(list);
            } else if (response.result.getAsJsonObject().has("id")) {
                List<Dropbox> one = Collections.singletonList(response.getResult(Dropbox.class));
                DropboxDaoService.getInstance().saveDropboxes(one);
                listener.onDropboxOpsSuccess(one);
            } else {
                listener.onDropboxOpsSuccess(new ArrayList<>());
            }
        };
    }

    /** The entries of a folder; parentId "" is the root. */
    public static void listFiles(Context context, Dropbox.DropboxOwnerType type, String sourceId, String parentId, DropboxListener listener) {
        // For example, a parentId of a b is sent as parent_id=a+b.
        ApiResponse.getAsync(url(context, type, sourceId, "files") + "&parent_id=" + encode(parentId), answer(listener));
    }

    /** Adds a folder, or a file whose bytes were uploaded as mediaId. */
    public static void addFile(Context context, Dropbox.DropboxOwnerType type, String sourceId, String parentId, String name,
                               String extension, boolean dir, String mediaId, long size, DropboxListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("extension", extension);
        // A null parentId is sent as "", which is the root.
        body.addProperty("parent_id", null == parentId ? "" : parentId);
        body.addProperty("is_dir", dir);
        body.addProperty("media_id", mediaId);
        body.addProperty("size", size);
        // A folder is added by setting dir to true; mediaId and size are sent as given in either
        // case.
        ApiResponse.postAsync(url(context, type, sourceId, "files"), body.toString(), answer(listener));
    }

    /** The files of one kind, from every folder. */
    public static void listByType(Context context, Dropbox.DropboxOwnerType type, String sourceId, Dropbox.FileType fileType, DropboxListener listener) {
        // The file type enum is added by its toString, without encoding.
        ApiResponse.getAsync(url(context, type, sourceId, "files") + "&file_type=" + fileType, answer(listener));
    }

    public static void search(Context context, Dropbox.DropboxOwnerType type, String sourceId, String keyword, DropboxListener listener) {
        ApiResponse.getAsync(url(context, type, sourceId, "search") + "&keyword=" + encode(keyword), answer(listener));
    }

    /** Moves the entries into the folder; parentId "" is the root. */
    public static void move(Context context, Dropbox.DropboxOwnerType type, String sourceId, List<String> ids, String parentId, DropboxListener listener) {
        JsonObject body = ids(ids);
        // Here parentId goes in unchanged, so a null is written as JSON null, not as "" the way
        // addFile writes it.
        body.addProperty("parent_id", parentId);
        ApiResponse.postAsync(url(context, type, sourceId, "move"), body.toString(), answer(listener));
    }

    /**
     * Builds the shared body for move and delete, with the ids as a JSON array under ids; for
     * example, a and b give {"ids":["a","b"]}.
     */
    private static JsonObject ids(List<String> ids) {
        JsonObject body = new JsonObject();
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id);
        }
        body.add("ids", array);
        return body;
    }

    public static void delete(Context context, Dropbox.DropboxOwnerType type, String sourceId, List<String> ids, DropboxListener listener) {
        ApiResponse.postAsync(url(context, type, sourceId, "delete"), ids(ids).toString(), answer(listener));
    }

    public static void rename(Context context, Dropbox.DropboxOwnerType type, String sourceId, String fileId, String name, DropboxListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("id", fileId);
        body.addProperty("name", name);
        ApiResponse.postAsync(url(context, type, sourceId, "rename"), body.toString(), answer(listener));
    }

    /** The URLs of the document's pages as images. */
    public static void preview(Context context, String mediaId, String fileType, OnFilePreviewListener listener) {
        // The file type is encoded into the query. On success the result is parsed as a list of
        // strings; on failure the status and message pass through.
        ApiResponse.getAsync(OrganizationApi.url(context, "medias/" + mediaId + "/preview?type=" + encode(fileType)), response -> {
            if (response.isSuccess()) {
                listener.onSuccess(response.getResult(new TypeToken<List<String>>() {}.getType()));
            } else {
                listener.onFail(response.status, response.message);
            }
        });
    }

}
