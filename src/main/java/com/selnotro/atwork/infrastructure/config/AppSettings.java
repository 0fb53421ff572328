package com.selnotro.atwork.infrastructure.config;

/**
 * Fixed settings of the app.
 */
public class AppSettings {

    /** The longest micro video, in ms: its recorder stops there and its progress bar runs out. */
    public static final int ANIMATION_DURATION = 10000;
}
