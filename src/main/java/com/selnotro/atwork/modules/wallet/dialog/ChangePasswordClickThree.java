/*
 * Sends a click on a view to the change-pay-password fragment's onNextStepClicked handler. Before
 * that, it passes the clicked view to MobileDispatcher.monitorListener with a fixed class label,
 * method name and method descriptor.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment reference is set once and never changes. The constructor is private, so instances
 * come only from create.
 */
final class ChangePasswordClickThree implements View.OnClickListener {
    private final ChangeWalletPayPasswordFragment fragment;

    private ChangePasswordClickThree(ChangeWalletPayPasswordFragment changeWalletPayPasswordFragment) {
        this.fragment = changeWalletPayPasswordFragment;
    }

    public static View.OnClickListener create(ChangeWalletPayPasswordFragment changeWalletPayPasswordFragment) {
        return new ChangePasswordClickThree(changeWalletPayPasswordFragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> objArr = new ArrayList<Object>();
        objArr.add(view);
        // This call runs before the handler, so it happens even if onNextStepClicked later throws.
        MobileDispatcher.monitorListener(objArr, "com/selnotro/atwork/modules/wallet/fragment/ChangeWalletPayPasswordFragment$$Lambda$7", "onClick", "onClick(Landroid/view/View;)V");
        this.fragment.onNextStepClicked(view);
    }
}
