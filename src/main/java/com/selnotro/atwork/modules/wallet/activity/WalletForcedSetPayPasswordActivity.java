package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.wallet.dialog.WalletForcedSetPayPasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Sets the pay password after a mobile is bound, or sets a new one proved by the bound mobile.
 */
public class WalletForcedSetPayPasswordActivity extends SingleFragmentActivity {

    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final String EXTRA_VERIFY_TOKEN = "EXTRA_VERIFY_TOKEN";

    public static class Mode {
        public static final int SET_PASSWORD = 0;
        public static final int FIND_PASSWORD = 1;
    }

    /** The bind screen sets the first pay password. */
    public static class SetPayPasswordSource {
        public static final int BIND_MOBILE = Mode.SET_PASSWORD;
    }

    /** A forgotten pay password is set anew. */
    public static class PasswordMode {
        public static final int FIND_BACK_PASSWORD = Mode.FIND_PASSWORD;
    }

    public static Intent newIntent(Context context, int mode, String verifyToken) {
        return new Intent(context, WalletForcedSetPayPasswordActivity.class)
                .putExtra(EXTRA_MODE, mode).putExtra(EXTRA_VERIFY_TOKEN, verifyToken);
    }

    @Override
    protected Fragment createFragment() {
        return new WalletForcedSetPayPasswordFragment();
    }
}
