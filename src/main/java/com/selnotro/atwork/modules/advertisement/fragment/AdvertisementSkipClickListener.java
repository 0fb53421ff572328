/*
 * Skip-button listener for the advertisement fragment: each click reports the view to
 * MobileDispatcher.monitorListener under its own label, then calls
 * AdvertisementFragment.onSkipClick instead of onAdClick.
 */
package com.selnotro.atwork.modules.advertisement.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Same as AdvertisementClickListener1, but labelled $$Lambda$3 and passing the click on to onSkipClick.
 */
final class AdvertisementSkipClickListener implements View.OnClickListener {

    /**
     * Fixed at create, so every click on the view goes to the same fragment for as long as the
     * view keeps this listener.
     */
    private final AdvertisementFragment fragment;

    private AdvertisementSkipClickListener(AdvertisementFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvertisementFragment fragment) {
        return new AdvertisementSkipClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/advertisement/fragment/AdvertisementFragment$$Lambda$3", "onClick",
                "onClick(Landroid/view/View;)V");
        fragment.onSkipClick(view);
    }
}
