package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.file.model.FileMediaType;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * File transfers with the server. A transfer is named by its message's delivery id; the listeners
 * registered for that id hear how it goes, on the main thread.
 */
public class UploadManager {

    public static final String TYPE_IMAGE_FULL = "image_full";
    public static final String TYPE_IMAGE_THUMB = "image_thumb";
    public static final String TYPE_FILE = "file";
    public static final String FILE_TYPE = TYPE_FILE;
    public static final String VOICE_UPLOAD = "voice";
    public static final String ORIGINAL_TYPE = TYPE_IMAGE_FULL;
    public static final String COMPRESSED_TYPE = "image_compressed";

    public enum UploadType {
        CHAT_IMAGE, CHAT_FILE, MICRO_VIDEO, VOICE, STATUS_VIEW_FILE, COMMON_FILE
    }

    /** The state of one upload (or download of an original), named by its message id. */
    public interface UploadListener {
        String getMsgId();

        default void onUploadSuccess() {
        }

        /** The upload's end, with the id the server keeps the file under. */
        default void onUploadSuccess(String mediaId) {
            onUploadSuccess();
        }

        void onUploadFailed(int errorCode, String errorText, boolean shouldGrantToken);

        void onProgress(double progress);

        /** The original of a picture sent as one is on the server under this id; the picture's own upload follows. */
        default void onFullImageUploaded(String fullMediaId) {
        }

        default UploadType getUploadType() {
            return null;
        }
    }

    /** The state of one download, named by its message (or app) id. */
    public interface DownloadListener {
        String getMsgId();

        void onSuccess();

        void onError(int code, String errorMsg, boolean downloadError);

        void onProgress(double progress);
    }

    private static final List<UploadListener> sListeners = new CopyOnWriteArrayList<>();

    private static final List<DownloadListener> sDownloadListeners = new CopyOnWriteArrayList<>();

    /** The transfers under way, by their key; a cancelled one is told as failed with CANCELLED. */
    private static final Set<String> sTransfers = new CopyOnWriteArraySet<>();

    private static final Set<String> sCancelled = new CopyOnWriteArraySet<>();

    /** The code a cancelled transfer fails with. */
    public static final int CANCELLED = -99;

    private final Context mContext;

    public UploadManager(Context context) {
        mContext = context;
    }

    public static void addMediaListener(UploadListener listener) {
        sListeners.add(listener);
    }

    public static void addDownloadListener(DownloadListener listener) {
        sDownloadListeners.add(listener);
    }

    public static void removeDownloadListener(DownloadListener listener) {
        sDownloadListeners.remove(listener);
    }

    /** Its listeners hear no more of the download of that key. */
    public static void removeListener(String key) {
        for (DownloadListener listener : sDownloadListeners) {
            if (key.equals(listener.getMsgId())) {
                sDownloadListeners.remove(listener);
            }
        }
    }

    public static void registerUpload(String key, UploadType type) {
        sTransfers.add(key);
    }

    public static void registerDownload(String key) {
        sTransfers.add(key);
    }

    public static boolean isInTransfer(String key) {
        return sTransfers.contains(key);
    }

    /** Forgets a failed upload and its listeners. */
    public static void removeUpload(String key) {
        sTransfers.remove(key);
        for (UploadListener listener : sListeners) {
            if (key.equals(listener.getMsgId())) {
                sListeners.remove(listener);
            }
        }
    }

    public static void removeUploadListener(UploadListener listener) {
        sListeners.remove(listener);
    }

    /** Its listeners hear no more of the upload of msgId. */
    public static void cancelUpload(String msgId) {
        removeUpload(msgId);
    }

    /** Stops waiting for a transfer: its listeners hear it failed with CANCELLED. */
    public void cancelTransfer(String key) {
        if (sTransfers.remove(key)) {
            sCancelled.add(key);
        }
    }

    public static UploadListener getMediaListener(String msgId, UploadType type) {
        for (UploadListener listener : sListeners) {
            if (msgId.equals(listener.getMsgId()) && (null == listener.getUploadType() || type == listener.getUploadType())) {
                return listener;
            }
        }
        return null;
    }

    private String url(String path) {
        return AppServerConfig.getInstance().getApiUrl(path + (path.contains("?") ? "&" : "?") + "access_token="
                + LoginUserInfo.getInstance().getLoginToken(mContext).accessToken);
    }

    /** Whether a listener still waits for the upload of that message's media. */
    public static boolean isMediaUploading(String msgId) {
        for (UploadListener listener : sListeners) {
            if (listener.getMsgId().equals(msgId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDownloading(String msgId) {
        for (DownloadListener listener : sDownloadListeners) {
            if (msgId.equals(listener.getMsgId())) {
                return true;
            }
        }
        return isMediaUploading(msgId);
    }

    public void uploadOriginalImage(Context context, String msgId, String path) {
        uploadFullImage(context, msgId, path);
    }

    /**
     * A picture sent as its original: the full file goes up first, then the copy the chat shows
     * (kept under the message's id); the listeners of msgId hear the full file's id, then the end
     * as of any upload.
     */
    public void uploadFullImage(Context context, String msgId, String path) {
        sTransfers.add(msgId);
        uploadFile(context, TYPE_IMAGE_FULL, msgId + "-full", path, false, fullMediaId -> {
            if (null == fullMediaId) {
                sTransfers.remove(msgId);
                tellUploadFailed(msgId, -1, path);
                return;
            }
            for (UploadListener listener : sListeners) {
                if (msgId.equals(listener.getMsgId())) {
                    listener.onFullImageUploaded(fullMediaId);
                }
            }
            uploadFile(context, TYPE_IMAGE_THUMB, msgId, ImageFileUtil.getImagePath(context, msgId), false, mediaId -> {
            });
        });
    }

    /** Sends the file's bytes; the listeners of msgId hear the end, the callback gets the media id (null on failure). */
    public void uploadFile(Context context, String type, String msgId, String path, boolean isFile, MediaIdCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        sTransfers.add(msgId);
        ThreadPool.getExecutor().execute(() -> {
            byte[] bytes = FileUtil.readFileBytes(path);
            ApiResponse response;
            if (null == bytes) {
                response = null;
            } else {
                JsonObject body = new JsonObject();
                body.addProperty("msg_id", msgId);
                body.addProperty("type", type);
                body.addProperty("name", new File(path).getName());
                body.addProperty("content", Base64.encodeToString(bytes, Base64.NO_WRAP));
                response = ApiResponse.from(HttpClientHelper.getInstance().postHttp(url("medias"), body.toString()));
            }
            handler.post(() -> {
                sTransfers.remove(msgId);
                if (sCancelled.remove(msgId)) {
                    tellUploadFailed(msgId, CANCELLED, path);
                    callback.onResult(null);
                    return;
                }
                boolean ok = null != response && response.isSuccess();
                String mediaId = ok ? response.result.getAsJsonObject().get("media_id").getAsString() : null;
                for (UploadListener listener : sListeners) {
                    if (msgId.equals(listener.getMsgId())) {
                        sListeners.remove(listener);
                        if (ok) {
                            listener.onProgress(100);
                            listener.onUploadSuccess(mediaId);
                        } else {
                            listener.onUploadFailed(null == response ? -1 : response.status, null == response ? path : response.message, false);
                        }
                    }
                }
                callback.onResult(mediaId);
            });
        });
    }

    /** Fetches a stored file into the path; the listeners of msgId hear the end. */
    public void downloadFile(String mediaId, String msgId, String path, FileMediaType mediaType) {
        Handler handler = new Handler(Looper.getMainLooper());
        sTransfers.add(msgId);
        ThreadPool.getExecutor().execute(() -> {
            HttpClientHelper.HttpResult result = fetchMedia(mediaId + "?type=" + mediaType, path);
            boolean ok = null != result;
            boolean done = ok;
            handler.post(() -> {
                sTransfers.remove(msgId);
                boolean cancelled = sCancelled.remove(msgId);
                for (DownloadListener listener : sDownloadListeners) {
                    if (msgId.equals(listener.getMsgId())) {
                        // a listener hears of one download: a later one of the message has its own
                        sDownloadListeners.remove(listener);
                        if (done && !cancelled) {
                            listener.onProgress(100);
                            listener.onSuccess();
                        } else {
                            listener.onError(cancelled ? CANCELLED : -1, "download failed", true);
                        }
                    }
                }
                for (UploadListener listener : sListeners) {
                    if (msgId.equals(listener.getMsgId())) {
                        sListeners.remove(listener);
                        if (done && !cancelled) {
                            listener.onUploadSuccess();
                        } else {
                            listener.onUploadFailed(cancelled ? CANCELLED : -1, "download failed", false);
                        }
                    }
                }
            });
        });
    }

    /**
     * Fetches a stored file into the path, on the calling thread; null when the server does not give
     * it (its error answer comes instead of the bytes) or it cannot be written.
     */
    public HttpClientHelper.HttpResult fetchMedia(String media, String path) {
        HttpClientHelper.HttpResult result = HttpClientHelper.getInstance().getHttp(url("medias/" + media));
        if (!result.isNetSuccess() || null == result.bytes
                || result.result.startsWith("{\"status\":") && !ApiResponse.from(result).isSuccess()) {
            return null;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(result.bytes);
            return result;
        } catch (IOException e) {
            return null;
        }
    }

    private static void tellUploadFailed(String msgId, int code, String text) {
        for (UploadListener listener : sListeners) {
            if (msgId.equals(listener.getMsgId())) {
                sListeners.remove(listener);
                listener.onUploadFailed(code, text, true);
            }
        }
    }

    public interface MediaIdCallback {
        void onResult(String mediaId);
    }
}
