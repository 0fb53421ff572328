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

    /** The page where users reset a forgotten password; none, so the entry stays hidden. */
    public static String FORGET_PASSWORD_URL = "";

    public static boolean isForgetPasswordEnabled() {
        return !TextUtils.isEmpty(FORGET_PASSWORD_URL);
    }
}
