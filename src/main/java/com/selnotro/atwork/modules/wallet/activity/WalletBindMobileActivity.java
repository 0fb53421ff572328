package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.wallet.dialog.WalletBindMobileFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Binds the wallet to a mobile by SMS code, or moves it to another mobile.
 */
public class WalletBindMobileActivity extends SingleFragmentActivity {

    public static final String DATA_MODE = "DATA_MODE";

    /** What the screen does: its fragment acts on these values. */
    public static class BindMobileSource {
        public static final int BIND = 0;
        public static final int MODIFY = 1;
        /** A first bind asked for before giving a red envelope. */
        public static final int RED_ENVELOPE = BIND;
    }

    /** Where the screen is opened from. */
    public static class Mode {
        public static final int MODIFY = BindMobileSource.MODIFY;
        /** A first bind asked for by the pay password entry of the wallet. */
        public static final int FROM_PAY_PASSWORD_MANAGER = BindMobileSource.BIND;
    }

    public static Intent newIntent(Context context, int mode) {
        return new Intent(context, WalletBindMobileActivity.class).putExtra(DATA_MODE, mode);
    }

    @Override
    protected Fragment createFragment() {
        return new WalletBindMobileFragment();
    }
}
