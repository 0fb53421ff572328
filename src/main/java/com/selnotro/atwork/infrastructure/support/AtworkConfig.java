package com.selnotro.atwork.infrastructure.support;

import android.text.TextUtils;

/**
 * The app's build settings for its login and server pages.
 */
public class AtworkConfig {

    /** Sign in through the device's IES single sign-on client. */
    public static boolean ENABLE_IES_LOGIN = false;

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

    /** The web voice meeting; this build's config has none. */
    public static WebUrl WEB_URL = new WebUrl("");

    /** The page where users reset a forgotten password; none, so the entry stays hidden. */
    public static String FORGET_PASSWORD_URL = "";

    public static boolean isForgetPasswordEnabled() {
        return !TextUtils.isEmpty(FORGET_PASSWORD_URL);
    }
}
