package com.selnotro.atwork.api.sdk.dropbox;

import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.List;

/** Answers of the server's file store requests. */
public class DropboxAsyncNetService {

    public interface DropboxListener {
        void onDropboxOpsSuccess(List<Dropbox> dropboxes);

        void onDropboxOpsFail(int errorCode);
    }
}
