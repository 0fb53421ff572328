/*
 * Adds media file paths to one string set stored under "paths" in the SharedPreferences file
 * "media_records".
 */
package com.foreverht.db.service.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.AtworkApplication;

import java.util.HashSet;
import java.util.Set;

/** The files that the app has written into the device's media (saved pictures...), by path. */
public class MediaRecordRepository {

    private static final MediaRecordRepository sInstance = new MediaRecordRepository();

    public static MediaRecordRepository getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so two calls cannot both read the old set and lose one of the paths.
     */
    public synchronized void insertPath(String path) {
        SharedPreferences prefs = AtworkApplication.baseContext.getSharedPreferences("media_records", Context.MODE_PRIVATE);
        // The set getStringSet returns must not be modified, so it is copied; adding a path
        // already there leaves the set unchanged.
        Set<String> paths = new HashSet<>(prefs.getStringSet("paths", new HashSet<>()));
        paths.add(path);
        prefs.edit().putStringSet("paths", paths).apply();
    }
}
