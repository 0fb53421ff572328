/*
 * Click listener that passes a back-button tap to ChangeWalletPayPasswordFragment.handleBackClick
 * with the fragment it was built for, after first reporting the click to MobileDispatcher's
 * listener monitor.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ChangePayPasswordBackListener implements View.OnClickListener {

    private final ChangeWalletPayPasswordFragment fragment;

    /**
     * Private, so instances come only from create, which hands callers the plain
     * View.OnClickListener type.
     */
    private ChangePayPasswordBackListener(ChangeWalletPayPasswordFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ChangeWalletPayPasswordFragment fragment) {
        return new ChangePayPasswordBackListener(fragment);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/wallet/fragment/ChangeWalletPayPasswordFragment$$Lambda$1", "onClick",
                "onClick(Landroid/view/View;)V");
        ChangeWalletPayPasswordFragment.handleBackClick(fragment, v);
    }
}
