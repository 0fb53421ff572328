package com.selnotro.atwork.infrastructure.utils;

/**
 * Whether the app waits behind the gesture lock: set when it starts or leaves the foreground with
 * the lock on, cleared when the lock is passed.
 */
public class LockFlags {

    public static boolean locked = false;
}
