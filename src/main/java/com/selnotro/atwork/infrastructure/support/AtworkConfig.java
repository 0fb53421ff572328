package com.selnotro.atwork.infrastructure.support;

import android.text.TextUtils;

/**
 * The app's build settings for its login and server pages.
 */
public class AtworkConfig {

    /** Sign in through the device's IES single sign-on client. */
    public static boolean ENABLE_IES_LOGIN = false;

    /** The cloud drive is offered (a file of a chat may be saved into it). */
    public static boolean ENABLE_DROPBOX = true;

    /** An online preview may turn with the phone. */
    public static boolean ENABLE_PREVIEW_ROTATE = false;

    /** A downloaded file is not offered to other apps. */
    public static boolean HIDE_OPEN_WITH_OTHERS = false;

    /** The file stores of users and of discussions. */
    public static boolean DROPBOX_ENABLED = true;
    public static boolean DISCUSSION_DROPBOX_ENABLED = true;

    /** One page of a chat's history fetched from the server, oldest first. */
    public static int ROAMING_MESSAGE_LIMIT = 20;
    public static String ROAMING_MESSAGE_ORDER = "asc";

    /** The domain (the company's server space) this build of the app serves. */
    public static String DOMAIN_ID = "harborpoint";

    /** The JPEG quality of sent image thumbnails. */
    public static int IMAGE_QUALITY = 80;

    /** A web page the app opens, set by the org's config. */
    public static class WebUrl {
        public String mUrl;

        WebUrl(String url) {
            mUrl = url;
        }
    }

    /** The web voice meeting: the server's meeting page, set as the api_url setting is (AppServerConfig). */
    public static WebUrl WEB_URL = new WebUrl("");

    /** The page where users reset a forgotten password; none, so the entry stays hidden. */
    public static String FORGET_PASSWORD_URL = "";

    public static boolean isForgetPasswordEnabled() {
        return !TextUtils.isEmpty(FORGET_PASSWORD_URL);
    }

    /** The file screen offers "save to my files", a photo may turn, and files may be kept on the phone. */
    public static boolean SAVE_TO_DROPBOX_ENABLED = true;
    public static boolean IMAGE_ROTATE_ENABLED = false;
    public static boolean SAVE_TO_PHONE_DISABLED = false;

    /** The image viewer's menu offers saving to the device. */
    public static boolean HIDE_SAVE_IMAGE = false;

    /** The app's folder on the device's storage. */
    public static String APP_DIR_NAME = "atwork";

    /** Larger image files are shown scaled down to spare memory. */
    public static long LARGE_IMAGE_THRESHOLD = 2L * 1024 * 1024;
}
