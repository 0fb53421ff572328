/*
 * Opens the pay password menu as one WalletPayManagerFragment hosted by SingleFragmentActivity.
 * getIntent carries no extras, so the fragment receives nothing from the intent.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.wallet.dialog.WalletPayManagerFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The pay password menu.
 */
public class WalletPayManagerActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, WalletPayManagerActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new WalletPayManagerFragment();
    }
}
