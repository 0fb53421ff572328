package com.foreverht.db.service.repository;

import com.selnotro.atwork.infrastructure.model.Dropbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dropbox entries this device has seen, with what it holds of each file (its local copy and
 * download state), for the time the app runs.
 */
public class DropboxDaoService {

    private static final DropboxDaoService sInstance = new DropboxDaoService();

    private final Map<String, Dropbox> mDropboxes = new HashMap<>();

    public static DropboxDaoService getInstance() {
        return sInstance;
    }

    /** Keeps the server's entries; a kept entry's local copy stays with it. */
    public synchronized void saveDropboxes(List<Dropbox> dropboxes) {
        for (Dropbox dropbox : dropboxes) {
            Dropbox kept = mDropboxes.get(dropbox.mFileId);
            if (null != kept) {
                dropbox.mLocalPath = kept.mLocalPath;
                dropbox.downloadStatus = kept.downloadStatus;
                dropbox.downloadedSize = kept.downloadedSize;
            }
            mDropboxes.put(dropbox.mFileId, dropbox);
        }
    }

    public synchronized Dropbox queryByFileId(String fileId) {
        return mDropboxes.get(fileId);
    }

    public synchronized void updateDropbox(Dropbox dropbox) {
        mDropboxes.put(dropbox.mFileId, dropbox);
    }

    public synchronized void deleteDropboxes(List<String> fileIds) {
        for (String id : fileIds) {
            mDropboxes.remove(id);
        }
    }
}
