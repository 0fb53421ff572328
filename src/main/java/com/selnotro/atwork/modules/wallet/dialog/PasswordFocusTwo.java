/*
 * Sends focus changes on a view to the change-pay-password fragment's onNewPasswordFocusChanged,
 * passing the view unchanged. Unlike the click listeners beside it, this class makes no
 * MobileDispatcher call.
 */
package com.selnotro.atwork.modules.wallet.dialog;

import android.view.View;

final class PasswordFocusTwo implements View.OnFocusChangeListener {
    private final ChangeWalletPayPasswordFragment fragment;

    private PasswordFocusTwo(ChangeWalletPayPasswordFragment changeWalletPayPasswordFragment) {
        this.fragment = changeWalletPayPasswordFragment;
    }

    public static View.OnFocusChangeListener create(ChangeWalletPayPasswordFragment changeWalletPayPasswordFragment) {
        return new PasswordFocusTwo(changeWalletPayPasswordFragment);
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        // z is true when the view has just gained focus and false when it has lost focus.
        this.fragment.onNewPasswordFocusChanged(view, z);
    }
}
