package com.selnotro.atwork.services;

import java.io.Closeable;
import java.io.IOException;

/**
 * The connection to the message relay.
 */
public class ImSocketService {

    private static Closeable sConnection;

    public static synchronized void closeConnection() {
        if (null != sConnection) {
            try {
                sConnection.close();
            } catch (IOException ignored) {
                // closed either way
            }
            sConnection = null;
        }
    }
}
