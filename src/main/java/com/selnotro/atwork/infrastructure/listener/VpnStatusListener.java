package com.selnotro.atwork.infrastructure.listener;

/**
 * The states a VPN login goes through.
 */
public interface VpnStatusListener {

    void onConnecting();

    void onConnectError(String error);

    void onAuthSuccess();

    void onAuthFail();

    void onLogout();

    void onLoginError(String error);
}
