/*
 * Click listener for the advertisement fragment: each click reports the view to
 * MobileDispatcher.monitorListener under a fixed label that names AdvertisementFragment, then
 * passes the view to AdvertisementFragment.onAdClick. Only create builds instances.
 */
package com.selnotro.atwork.modules.advertisement.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Same as listener 1, but labelled $$Lambda$2 and set on the movie rather than the image.
 */
final class AdvertisementClickListener2 implements View.OnClickListener {

    private final AdvertisementFragment fragment;

    private AdvertisementClickListener2(AdvertisementFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvertisementFragment fragment) {
        return new AdvertisementClickListener2(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // This label is the only difference from AdvertisementClickListener1, so reports from the
        // two listeners carry distinct labels.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/advertisement/fragment/AdvertisementFragment$$Lambda$2", "onClick",
                "onClick(Landroid/view/View;)V");
        fragment.onAdClick(view);
    }
}
