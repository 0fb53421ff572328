package com.selnotro.atwork.api.sdk.upload;

/**
 * File transfers with the server.
 */
public class UploadManager {

    /** The state of one download, named by its message (or app) id. */
    public interface DownloadListener {
        String getMsgId();

        void onSuccess();

        void onError(int code, String errorMsg, boolean downloadError);

        void onProgress(double progress);
    }
}
