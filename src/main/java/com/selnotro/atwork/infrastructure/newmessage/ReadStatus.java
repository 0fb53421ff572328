package com.selnotro.atwork.infrastructure.newmessage;

/**
 * How far the login user has read a received message: not yet, on this device, or reported to
 * the sender.
 */
public enum ReadStatus {
    Unread, LocalRead, AbsolutelyRead
}
