/*
 * Turns each connectivity broadcast into a NetworkEvent for one listener. register builds the
 * receiver, registers it for CONNECTIVITY_ACTION on the given context and returns it; that
 * returned object is what unregisterReceiver needs later. On each broadcast, onReceive asks
 * NetworkUtils whether a network is available and passes that answer on. The intent's extras are
 * not read, so an event carries only that yes or no.
 */
package com.selnotro.atwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.selnotro.atwork.infrastructure.utils.NetworkUtils;

/**
 * Tells its listener when the device's network comes or goes.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void onNetworkChanged(NetworkEvent event);
    }

    public static class NetworkEvent {

        /**
         * Fixed at construction, so an event never changes after it is handed out.
         */
        private final boolean mHasNetwork;

        public NetworkEvent(boolean hasNetwork) {
            mHasNetwork = hasNetwork;
        }

        public boolean hasNetwork() {
            return mHasNetwork;
        }
    }

    private final NetworkListener mListener;

    public NetworkBroadcastReceiver(NetworkListener listener) {
        mListener = listener;
    }

    /** Registers a receiver for the connectivity changes that hands them to the listener. */
    public static NetworkBroadcastReceiver register(Context context, NetworkListener listener) {
        NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the plain registerReceiver call above, this runs on the main thread. The listener
        // is called on every broadcast, even when availability is the same as last time.
        mListener.onNetworkChanged(new NetworkEvent(NetworkUtils.isNetworkAvailable(context)));
    }
}
