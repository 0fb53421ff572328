package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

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

    /** The login user's micro videos ("<name>.mp4" each), ending in "/". */
    public String getVideoDir(Context context) {
        File dir = new File(context.getFilesDir(), "users/" + LoginUserInfo.getInstance().getLoginUserId(context) + "/video");
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
