/*
 * Click listener for the start ad fragment: each click first reports the view to
 * MobileDispatcher.monitorListener under a fixed label, then hands the same view to
 * StartAdFragment.onAdClick. Instances come only from create, because the constructor is private.
 */
package com.selnotro.atwork.modules.ad.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class StartAdClickListener implements View.OnClickListener {

    private final StartAdFragment fragment;

    private StartAdClickListener(StartAdFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StartAdFragment fragment) {
        return new StartAdClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/selnotro/atwork/modules/ad/fragment/StartAdFragment$$Lambda$1",
                "onClick", "onClick(Landroid/view/View;)V");
        fragment.onAdClick(view);
    }
}
