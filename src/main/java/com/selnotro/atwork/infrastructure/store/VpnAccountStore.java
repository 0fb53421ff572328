/*
 * Saves and reads a VPN route's username and password in a preferences file per user, under keys
 * prefixed with the route id; getAccountInfo returns null until saveAccountInfo has stored that
 * route. VpnAccountInfo is the value both exchange, filled through chained setters.
 */
package com.selnotro.atwork.infrastructure.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account each user logs in to each VPN route with, kept on the device.
 */
public class VpnAccountStore {

    private static final VpnAccountStore sInstance = new VpnAccountStore();

    public static VpnAccountStore getInstance() {
        return sInstance;
    }

    /**
     * Setters return this so newInstance().setUsername(...).setPassword(...) builds an account in
     * one expression.
     */
    public static class VpnAccountInfo {
        public String mUsername;
        public String mPassword;

        public static VpnAccountInfo newInstance() {
            return new VpnAccountInfo();
        }

        public VpnAccountInfo setUsername(String username) {
            mUsername = username;
            return this;
        }

        public VpnAccountInfo setPassword(String password) {
            mPassword = password;
            return this;
        }
    }

    private static SharedPreferences prefs(Context context, String userId) {
        return context.getSharedPreferences("vpn_account_" + userId, Context.MODE_PRIVATE);
    }

    /**
     * The account saved for the route, or null.
     */
    public VpnAccountInfo getAccountInfo(Context context, String userId, String vpnId) {
        SharedPreferences prefs = prefs(context, userId);
        // Only the username key decides whether an account exists; a password stored without it is
        // not read.
        if (!prefs.contains(vpnId + ".username")) {
            return null;
        }
        return VpnAccountInfo.newInstance()
                .setUsername(prefs.getString(vpnId + ".username", ""))
                .setPassword(prefs.getString(vpnId + ".password", ""));
    }

    public void saveAccountInfo(Context context, String userId, String vpnId, VpnAccountInfo accountInfo) {
        // Both keys go in one edit, applied asynchronously; saving the same route again overwrites
        // them.
        prefs(context, userId).edit()
                .putString(vpnId + ".username", accountInfo.mUsername)
                .putString(vpnId + ".password", accountInfo.mPassword)
                .apply();
    }
}
