package com.selnotro.atwork.modules.advertisement.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener 2 and AdvertisementSkipClickListener differ from this one only in the reported label and,
 * for the skip listener, the fragment method called.
 */
final class AdvertisementClickListener1 implements View.OnClickListener {

    private final AdvertisementFragment fragment;

    private AdvertisementClickListener1(AdvertisementFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvertisementFragment fragment) {
        return new AdvertisementClickListener1(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        // The click is reported to MobileDispatcher before the fragment handles it. The strings
        // label AdvertisementFragment$$Lambda$1, not this class.
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/advertisement/fragment/AdvertisementFragment$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        fragment.onAdClick(view);
    }
}
