package com.selnotro.atwork.infrastructure.support;

/**
 * The app's fixed limits.
 */
public class AtworkConstants {

    /** The most people a voice meeting holds. */
    public static final int VOIP_MAX_MEMBER_COUNT = 9;
}
