/*
 * Adapts a RedEnvelopeDetailFragment to View.OnClickListener for its back control. Each click
 * first hands MobileDispatcher.monitorListener a one-element list holding the clicked view, plus
 * fixed class, method and signature strings, and then calls the fragment's onBackClick with the
 * same view.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards a click to the fragment's back handler, after passing the clicked view to
 * MobileDispatcher.
 */
final class RedEnvelopeDetailBackClickListener implements View.OnClickListener {
    private final RedEnvelopeDetailFragment fragment;

    private RedEnvelopeDetailBackClickListener(RedEnvelopeDetailFragment redEnvelopeDetailFragment) {
        this.fragment = redEnvelopeDetailFragment;
    }

    /**
     * The private constructor makes this factory the only way to build one, and it returns the
     * listener typed as the interface.
     */
    public static View.OnClickListener create(RedEnvelopeDetailFragment redEnvelopeDetailFragment) {
        return new RedEnvelopeDetailBackClickListener(redEnvelopeDetailFragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> arrayList = new ArrayList<>();
        arrayList.add(view);
        MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/wallet/fragment/RedEnvelopeDetailFragment$$Lambda$2", "onClick", "onClick(Landroid/view/View;)V");
        // This runs after the monitor call, so the dispatcher sees each click before the fragment
        // handles it.
        this.fragment.onBackClick(view);
    }
}
