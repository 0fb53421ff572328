/*
 * Maps the state strings that arrive in a to listener calls, using mReconnecting to tell a first
 * login from a reconnect. After RECONNECTING, the connecting states stay silent, and CONNECTED or
 * AUTH_FAILED go to the re-login listener and clear the flag. Without a reconnect, those states go
 * to the status listener. EXITING always clears the flag and reports logout; other strings are
 * ignored.
 */
package com.selnotro.atwork.modules.vpn.callback;

import com.selnotro.atwork.infrastructure.listener.VpnReLoginListener;
import com.selnotro.atwork.infrastructure.listener.VpnStatusListener;

import de.blinkt.openvpn.core.s;

/**
 * Hands the OpenVPN client's states to the status and re-login listeners.
 */
public class VpnConnectionCallback implements s.d {

    private final VpnStatusListener mStatusListener;
    private final VpnReLoginListener mReLoginListener;
    /**
     * Set by RECONNECTING; cleared by CONNECTED, AUTH_FAILED or EXITING.
     */
    private boolean mReconnecting;

    public VpnConnectionCallback(VpnStatusListener statusListener, VpnReLoginListener reLoginListener) {
        mStatusListener = statusListener;
        mReLoginListener = reLoginListener;
    }

    @Override
    public void a(String state, String logMessage) {
        // A null state makes this switch throw NullPointerException.
        switch (state) {
            case "CONNECTING":
            case "AUTH":
                // Example: RECONNECTING, AUTH, CONNECTED gives onStartReLogin then
                // onReLoginSuccessful, with no onConnecting between.
                if (!mReconnecting) {
                    mStatusListener.onConnecting();
                }
                break;
            case "RECONNECTING":
                mReconnecting = true;
                mReLoginListener.onStartReLogin();
                break;
            case "CONNECTED":
                if (mReconnecting) {
                    mReconnecting = false;
                    mReLoginListener.onReLoginSuccessful();
                } else {
                    mStatusListener.onAuthSuccess();
                }
                break;
            case "AUTH_FAILED":
                if (mReconnecting) {
                    mReconnecting = false;
                    mReLoginListener.onReLoginFailed();
                } else {
                    mStatusListener.onAuthFail();
                }
                break;
            case "EXITING":
                mReconnecting = false;
                mStatusListener.onLogout();
                break;
            default:
                break;
        }
    }
}
