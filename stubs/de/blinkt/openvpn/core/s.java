/*
 * Stand-in for ics-openvpn's VpnStatus (its obfuscated name `s`), the state broadcaster of the
 * OpenVPN client service, which needs the device's VPN service and cannot run here. It keeps the
 * current state and hands every change to the registered listeners; VPNLaunchHelper drives it.
 */
package de.blinkt.openvpn.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class s {

    /** A listener of the connection state (ics-openvpn's StateListener). */
    public interface d {
        void a(String state, String logMessage);
    }

    private static final CopyOnWriteArrayList<d> sListeners = new CopyOnWriteArrayList<>();
    private static String sState = "NOPROCESS";

    /** Adds a listener once. */
    public static void b(d listener) {
        sListeners.addIfAbsent(listener);
    }

    /** The current state: NOPROCESS, CONNECTING, AUTH, CONNECTED, AUTH_FAILED, RECONNECTING, EXITING. */
    public static String a() {
        return sState;
    }

    static void a(String state, String logMessage) {
        sState = state;
        for (d listener : sListeners) {
            listener.a(state, logMessage);
        }
    }
}
