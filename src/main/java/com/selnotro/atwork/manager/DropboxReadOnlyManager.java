package com.selnotro.atwork.manager;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.RequestCallback;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.voip.ReadOnlyConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The read-only settings of the dropbox spaces, by org code or discussion id, as the server last
 * gave them.
 */
public class DropboxReadOnlyManager {

    private static final DropboxReadOnlyManager sInstance = new DropboxReadOnlyManager();

    private final Map<String, ReadOnlyConfig> mConfigs = new HashMap<>();

    public static DropboxReadOnlyManager getInstance() {
        return sInstance;
    }

    /** The space's setting; a space not heard of is writable. */
    public synchronized ReadOnlyConfig getReadOnlyConfig(Context context, String id) {
        ReadOnlyConfig config = mConfigs.get(id);
        return null == config ? new ReadOnlyConfig() : config;
    }

    /** Whether the server's setting of the space is known here. */
    public synchronized boolean hasReadOnlyConfig(String id) {
        return mConfigs.containsKey(id);
    }

    public synchronized void putReadOnlyConfig(String id, ReadOnlyConfig config) {
        mConfigs.put(id, config);
    }

    /** Makes the space read-only or writable on the server, then here. */
    public void setReadOnly(Context context, Dropbox.DropboxOwnerType type, String id, boolean readOnly, RequestCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("read_only", readOnly);
        ApiResponse.postAsync(OrganizationApi.url(context, "dropbox/" + type + "/" + id + "/settings"), body.toString(), response -> {
            if (response.isSuccess()) {
                putReadOnlyConfig(id, response.getResult(ReadOnlyConfig.class));
                callback.onSuccess();
            } else {
                callback.onFailure(response.status, response.message);
            }
        });
    }

    /** Fetches the space's setting from the server and keeps it; loaded runs once it is here. */
    public void loadReadOnlyConfig(Context context, Dropbox.DropboxOwnerType type, String id, Runnable loaded) {
        ApiResponse.getAsync(OrganizationApi.url(context, "dropbox/" + type + "/" + id + "/settings"), response -> {
            if (response.isSuccess()) {
                putReadOnlyConfig(id, response.getResult(ReadOnlyConfig.class));
                loaded.run();
            }
        });
    }
}
