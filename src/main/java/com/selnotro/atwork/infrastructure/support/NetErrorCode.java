package com.selnotro.atwork.infrastructure.support;

/** Error codes of the server's answers. */
public class NetErrorCode {

    /** The message asked for is not on the server (any more). */
    public static final int MSG_NOT_FOUND = 10004;
}
