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

    /** Where a file the user keeps on the phone goes: the user's files folder. */
    public String getFilePath(String userName, String fileName) {
        File dir = new File(AtworkApplication.appContext.getExternalFilesDir(null), userName + "/files");
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }

    /** The login user's received files, ending in "/". */
    public String getFileDir(Context context) {
        File dir = new File(context.getFilesDir(), "users/" + LoginUserInfo.getInstance().getLoginUserId(context) + "/file");
        dir.mkdirs();
        return dir.getPath() + "/";
    }

    /** The user's image folder on the device's storage, where saved pictures go. */
    public String getImageDir(String userId) {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), com.selnotro.atwork.infrastructure.support.AtworkConfig.APP_DIR_NAME + "/" + userId + "/image");
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
