package com.selnotro.atwork.manager;

import com.selnotro.atwork.AtworkApplication;

import java.io.File;

/** Temporary copies of files opened from messages, kept in the app's cache until cleared. */
public class TempFileCache {

    private static final TempFileCache INSTANCE = new TempFileCache();

    public static TempFileCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        File[] files = new File(AtworkApplication.baseContext.getCacheDir(), "temp").listFiles();
        if (null != files) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
