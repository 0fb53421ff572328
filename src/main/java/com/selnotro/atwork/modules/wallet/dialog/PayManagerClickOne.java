/*
 * Holds a WalletPayManagerFragment so that a view click reaches the static
 * handleFindPasswordClick. That handler takes the fragment and the clicked view as explicit
 * arguments instead of being called on the instance. Before the handler runs, the view is passed
 * to MobileDispatcher.monitorListener.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards clicks to the fragment's find-password handler. Instances are built only through
 * create.
 */
final class PayManagerClickOne implements View.OnClickListener {
    private final WalletPayManagerFragment fragment;

    private PayManagerClickOne(WalletPayManagerFragment walletPayManagerFragment) {
        this.fragment = walletPayManagerFragment;
    }

    public static View.OnClickListener create(WalletPayManagerFragment walletPayManagerFragment) {
        return new PayManagerClickOne(walletPayManagerFragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> objArr = new ArrayList<Object>();
        objArr.add(view);
        // The view goes into a one-element list along with a fixed class label, method name and
        // descriptor. This runs before the handler, so it still happens if the handler later
        // throws.
        MobileDispatcher.monitorListener(objArr, "com/selnotro/atwork/modules/wallet/fragment/WalletPayManagerFragment$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");
        WalletPayManagerFragment.handleFindPasswordClick(this.fragment, view);
    }
}
