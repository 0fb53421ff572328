package com.selnotro.atwork.infrastructure.support;

/** Fixed values of the chat. */
public class AtworkConstants {

    /** Longest side, in pixels, of an image sent compressed. */
    public static final int HALF_IMG_SIZE = 1280;

    /** How long after sending an own message can be recalled. */
    public static final long UNDO_TIME_LIMIT = 2 * 60 * 1000L;

    /** Which end of the server's history a page is taken from. */
    public static final String ROAMING_QUERY_PARAM = "desc";
}
