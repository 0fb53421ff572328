/*
 * Opens the wallet screen as one MyWalletFragment hosted by SingleFragmentActivity. getIntent sets
 * only the target class and adds no extras, so the fragment gets nothing from the intent.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.wallet.dialog.MyWalletFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The login user's wallet: balances and the wallet's entries.
 */
public class MyWalletActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, MyWalletActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new MyWalletFragment();
    }
}
