package com.selnotro.atwork.manager.model;

/**
 * Whether the login user may chat with a member of an org.
 */
public enum TalkAuthResult {
    CAN_TALK, CANNOT_TALK, NETWORK_FAILED
}
