package com.selnotro.atwork.infrastructure.listener;

/**
 * A VPN that logs in again by itself after the connection dropped.
 */
public interface VpnReLoginListener {

    void onStartReLogin();

    void onReLoginFailed();

    void onReLoginSuccessful();
}
