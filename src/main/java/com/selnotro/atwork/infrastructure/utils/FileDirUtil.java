package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.AtworkApplication;

import java.io.File;

/**
 * The folders the app keeps a user's files in.
 */
public class FileDirUtil {

    private static final FileDirUtil sInstance = new FileDirUtil();

    public static FileDirUtil getInstance() {
        return sInstance;
    }

    /** Where the user's downloaded app packages go, "<title>.apk" each. */
    public String getApkDir(String userId) {
        File dir = new File(AtworkApplication.appContext.getFilesDir(), "users/" + userId + "/apk");
        dir.mkdirs();
        return dir.getPath();
    }
}
