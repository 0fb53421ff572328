package com.selnotro.atwork.infrastructure.support;

/**
 * The app's fixed limits and values of the chat.
 */
public class AtworkConstants {

    /** The most people a voice meeting holds. */
    public static final int VOIP_MAX_MEMBER_COUNT = 9;

    /** Longest side, in pixels, of an image sent compressed. */
    public static final int HALF_IMG_SIZE = 1280;

    /** How long after sending an own message can be recalled. */
    public static final long UNDO_TIME_LIMIT = 2 * 60 * 1000L;

    /** Which end of the server's history a page is taken from. */
    public static final String ROAMING_QUERY_PARAM = "desc";
}
