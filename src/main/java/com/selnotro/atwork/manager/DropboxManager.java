/*
 * Builds a delete request for a batch of file ids in one dropbox store and posts it asynchronously
 * through one shared instance, turning the server's answer into the listener's success or failure
 * call.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;

/** The file stores on the server. */
public class DropboxManager {

    private static final DropboxManager sInstance = new DropboxManager();

    public static DropboxManager getInstance() {
        return sInstance;
    }

    /** Deletes files of a store (a user's or a discussion's); the answer comes on the main thread. */
    public void deleteDropboxFiles(Context context, List<String> fileIds, String parentId, String domainId, Dropbox.SourceType sourceType,
                                   String sourceId, DropboxAsyncNetService.DropboxListener listener) {
        // The path comes from the source type's string form and the source id, and the login
        // user's access token goes in the query string.
        String url = AppServerConfig.getInstance().getApiUrl("dropbox/" + sourceType + "/" + sourceId + "/files/delete?access_token="
                + LoginUserInfo.getInstance().getLoginToken(context).accessToken);
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        // Each id is copied into the "ids" JSON array; an empty list sends an empty array.
        for (String id : fileIds) {
            ids.add(id);
        }
        body.add("ids", ids);
        ApiResponse.postAsync(url, body.toString(), response -> {
            if (response.isSuccess()) {
                // Success hands the listener an empty list, and a failure passes only the response
                // status.
                listener.onDropboxOpsSuccess(new ArrayList<>());
            } else {
                listener.onDropboxOpsFail(response.status);
            }
        });
    }
}
