/*
 * Stand-in for ics-openvpn's launcher of the OpenVPN client service, a device VPN that cannot run
 * here. Starting goes CONNECTING -> AUTH -> CONNECTED when an account is given, else AUTH_FAILED;
 * stopping a running client goes EXITING -> NOPROCESS. The steps are posted to the main thread, as the service's
 * state reports arrive; no connection is made.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VPNLaunchHelper {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void startOpenVpn(Context context, String host, int port, String username, String password) {
        s.a("CONNECTING", host + ":" + port);
        sHandler.post(() -> {
            s.a("AUTH", username);
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                s.a("AUTH_FAILED", "no account");
            } else {
                s.a("CONNECTED", host);
            }
        });
    }

    public static void stopOpenVpn(Context context) {
        if ("NOPROCESS".equals(s.a())) {
            return;
        }
        s.a("EXITING", "");
        sHandler.post(() -> s.a("NOPROCESS", ""));
    }
}
