/*
 * Hosts ChangeWalletPayPasswordFragment, which does all the work, in a single-fragment screen; the
 * intent carries no extras.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.wallet.dialog.ChangeWalletPayPasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Changes the pay password: the old one, then the new one twice.
 */
public class ChangeWalletPayPasswordActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, ChangeWalletPayPasswordActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new ChangeWalletPayPasswordFragment();
    }
}
