package com.selnotro.atwork.modules.main.helper;

import android.app.Activity;
import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.NetworkUtils;

/**
 * The "no network" banner under a tab's title bar (the view network_banner in it).
 */
public class NetworkBanner {

    private final View mBanner;

    public NetworkBanner(View titleBar) {
        mBanner = titleBar.findViewById(R.id.network_banner);
    }

    /** Shows the banner as the network is now. */
    public void init(Activity activity) {
        setNetworkAvailable(NetworkUtils.isNetworkAvailable(activity));
    }

    public void setNetworkAvailable(boolean available) {
        mBanner.setVisibility(available ? View.GONE : View.VISIBLE);
    }
}
