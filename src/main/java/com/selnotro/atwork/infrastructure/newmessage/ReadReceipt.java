package com.selnotro.atwork.infrastructure.newmessage;

/**
 * The peer's receipt for a message: when they read it (ms epoch).
 */
public class ReadReceipt {

    public long timestamp;
}
