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

    /** The longest micro video, in ms: its recorder stops there and its progress bar runs out. */
    public static final int ANIMATION_DURATION = 10000;
}
