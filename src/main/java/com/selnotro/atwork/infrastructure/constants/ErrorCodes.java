package com.selnotro.atwork.infrastructure.constants;

/**
 * Status codes of the server's answers that the screens tell apart.
 */
public class ErrorCodes {

    /** The discussion is gone, or the login user is no longer in it. */
    public static final int DISCUSSION_NOT_FOUND = 10004;
}
