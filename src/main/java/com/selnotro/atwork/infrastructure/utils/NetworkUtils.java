/*
 * Reads only the device's active network to tell whether it is connected and whether that
 * connection is mobile data.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkUtils {

    /** Whether the device is on mobile data, where transfers cost the user. */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is treated as having no network, rather than throwing.
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        // Only the active network counts, so Wi-Fi with mobile data also on answers false.
        return null != info && info.isConnected() && ConnectivityManager.TYPE_MOBILE == info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }
}
