/*
 * Adapts a RedEnvelopeDetailFragment to View.OnClickListener for its check-wallet control. Each
 * click passes a one-element list holding the clicked view, with fixed class, method and signature
 * strings, to MobileDispatcher.monitorListener, and then forwards the view to the fragment's
 * onCheckWalletClick.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards a click to the fragment's check-wallet handler, after passing the clicked view to
 * MobileDispatcher.
 */
final class RedEnvelopeDetailSecondClickListener implements View.OnClickListener {
    private final RedEnvelopeDetailFragment fragment;

    private RedEnvelopeDetailSecondClickListener(RedEnvelopeDetailFragment redEnvelopeDetailFragment) {
        this.fragment = redEnvelopeDetailFragment;
    }

    /**
     * Callers get the listener only through this factory, because the constructor is private.
     */
    public static View.OnClickListener create(RedEnvelopeDetailFragment redEnvelopeDetailFragment) {
        return new RedEnvelopeDetailSecondClickListener(redEnvelopeDetailFragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> arrayList = new ArrayList<>();
        arrayList.add(view);
        MobileDispatcher.monitorListener(arrayList, "com/selnotro/atwork/modules/wallet/fragment/RedEnvelopeDetailFragment$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");
        // This is called after monitoring, so the monitored event always comes before the
        // fragment's handling.
        this.fragment.onCheckWalletClick(view);
    }
}
