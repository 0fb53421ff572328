/*
 * Records the local path of each dropbox file by file id in the SharedPreferences file
 * "dropbox_files"; both methods write with apply, so the change is seen at once and saved to disk
 * in the background.
 */
package com.foreverht.db.service.repository;

import android.content.Context;

import com.selnotro.atwork.AtworkApplication;

/** The store files known on the device, by id. */
public class FileDbService {

    private static final FileDbService sInstance = new FileDbService();

    public static FileDbService getInstance() {
        return sInstance;
    }

    public void saveDropboxFile(String fileId, String path) {
        AtworkApplication.appContext.getSharedPreferences("dropbox_files", Context.MODE_PRIVATE).edit().putString(fileId, path).apply();
    }

    public void removeDropboxFile(String fileId) {
        AtworkApplication.appContext.getSharedPreferences("dropbox_files", Context.MODE_PRIVATE).edit().remove(fileId).apply();
    }
}
