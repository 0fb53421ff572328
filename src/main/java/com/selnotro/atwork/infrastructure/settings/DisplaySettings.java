package com.selnotro.atwork.infrastructure.settings;

/**
 * How lists show their rows.
 */
public class DisplaySettings {

    private static final DisplaySettings sInstance = new DisplaySettings();

    public static DisplaySettings getInstance() {
        return sInstance;
    }

    /** Whether a row that shows no user clears the grey filter a reused row's avatar may carry. */
    public boolean shouldClearAvatarFilter() {
        return true;
    }
}
