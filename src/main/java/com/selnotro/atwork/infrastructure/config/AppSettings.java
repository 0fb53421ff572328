package com.selnotro.atwork.infrastructure.config;

/**
 * Settings of this build that decide which actions the screens offer.
 */
public class AppSettings {

    private static final AppSettings sInstance = new AppSettings();

    /** Files may be sent by e-mail through the bundled mail client. */
    private boolean mEmailEnabled = true;

    public static AppSettings getInstance() {
        return sInstance;
    }

    public boolean isEmailEnabled() {
        return mEmailEnabled;
    }
}
