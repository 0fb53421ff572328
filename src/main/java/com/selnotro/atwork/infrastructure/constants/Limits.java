package com.selnotro.atwork.infrastructure.constants;

/**
 * Bounds of what a user may pick.
 */
public class Limits {

    /** The most people in one meeting. */
    public static final int MAX_SELECT_COUNT = 9;
}
