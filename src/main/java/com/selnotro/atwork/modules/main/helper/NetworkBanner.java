package com.selnotro.atwork.modules.main.helper;

import android.view.View;

/**
 * The banner a tab shows while the device has no network.
 */
public class NetworkBanner {

    private final View mBanner;

    public NetworkBanner(View banner) {
        mBanner = banner;
    }

    public void setNetworkAvailable(boolean available) {
        mBanner.setVisibility(available ? View.GONE : View.VISIBLE);
    }
}
