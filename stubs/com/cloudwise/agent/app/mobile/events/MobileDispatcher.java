package com.cloudwise.agent.app.mobile.events;

import java.util.List;

/**
 * Stand-in for the Cloudwise mobile APM agent's event dispatcher (an outside monitoring SDK that
 * cannot be had). The woven calls reach it around clicks and background runs; monitoring does
 * nothing here.
 */
public final class MobileDispatcher {

    private MobileDispatcher() {
    }

    public static void monitorListener(List<Object> args, String className, String method, String signature) {
    }

    public static void CloudwiseThreadStart() {
    }

    public static void CloudwiseThreadEnd(String className, String method) {
    }
}
