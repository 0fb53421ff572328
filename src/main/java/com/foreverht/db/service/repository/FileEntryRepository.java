package com.foreverht.db.service.repository;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.file.FileEntry;

/**
 * The files of chats that are on the device, sent or received, by their path.
 */
public class FileEntryRepository {

    private static final FileEntryRepository sInstance = new FileEntryRepository();

    public static FileEntryRepository getInstance() {
        return sInstance;
    }

    public void insertOrUpdate(FileEntry entry) {
        AtworkApplication.appContext.getSharedPreferences("chat_files", Context.MODE_PRIVATE).edit()
                .putString(entry.filePath, new Gson().toJson(entry)).apply();
    }
}
