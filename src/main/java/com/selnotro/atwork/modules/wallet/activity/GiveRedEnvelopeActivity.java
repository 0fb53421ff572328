/*
 * Hosts GiveRedEnvelopeFragment in a single-fragment screen and passes the chat's SourceInfo as an
 * intent extra under DATA_SOURCE_INFO.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.modules.wallet.dialog.GiveRedEnvelopeFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Gives a red envelope in a chat, paid from the balance.
 */
public class GiveRedEnvelopeActivity extends SingleFragmentActivity {

    /**
     * Key of the SourceInfo extra; whoever reads the intent must use the same key.
     */
    public static final String DATA_SOURCE_INFO = "DATA_SOURCE_INFO";

    public static Intent newIntent(Context context, SourceInfo sourceInfo) {
        return new Intent(context, GiveRedEnvelopeActivity.class).putExtra(DATA_SOURCE_INFO, sourceInfo);
    }

    @Override
    protected Fragment createFragment() {
        return new GiveRedEnvelopeFragment();
    }
}
