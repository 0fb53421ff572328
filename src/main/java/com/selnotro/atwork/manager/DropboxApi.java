package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.dropbox.DropboxAsyncNetService;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.model.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.utils.FileSizeFormatter2;
import com.selnotro.atwork.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The dropbox operations the screens start: size checks and uploads.
 */
public class DropboxApi {

    /** The largest file a dropbox takes. */
    public static final long MAX_UPLOAD_SIZE = 100L * 1024 * 1024;

    private static final DropboxApi sInstance = new DropboxApi();

    public static DropboxApi getInstance() {
        return sInstance;
    }

    public long getMaxUploadSize(Context context, String sourceId, Dropbox.DropboxOwnerType sourceType) {
        return MAX_UPLOAD_SIZE;
    }

    /** Whether a file of this size may go up; tells the user the limit when not. */
    public boolean checkFileSize(long size, long maxSize) {
        if (size > maxSize) {
            ToastUtils.showToast(R.string.file_over_size_limit, FileSizeFormatter2.formatSize(maxSize));
            return false;
        }
        return true;
    }

    /**
     * Uploads the file's bytes and adds it to the folder; the listener gets the new entry on the
     * main thread.
     */
    public void uploadFile(Context context, FileEntry entry, Dropbox.DropboxOwnerType type, String sourceId, String parentId,
                           DropboxAsyncNetService.DropboxListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(() -> {
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(new File(entry.path).toPath());
            } catch (IOException e) {
                main.post(() -> listener.onDropboxOpsFail(ApiResponse.NETWORK_ERROR));
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("content", Base64.encodeToString(bytes, Base64.NO_WRAP));
            ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().postHttp(OrganizationApi.url(context, "medias"), body.toString()));
            main.post(() -> {
                if (!response.isSuccess()) {
                    listener.onDropboxOpsFail(response.status);
                    return;
                }
                String mediaId = response.result.getAsJsonObject().get("media_id").getAsString();
                int dot = entry.name.lastIndexOf('.');
                String name = dot > 0 ? entry.name.substring(0, dot) : entry.name;
                String extension = dot > 0 ? entry.name.substring(dot + 1) : "";
                DropboxAsyncNetService.addFile(context, type, sourceId, parentId, name, extension, false, mediaId, bytes.length, listener);
            });
        });
    }
}
