package com.selnotro.atwork.modules.login.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.login.account.LoginSignAgreementFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The user agreement that the user signs after login, when the server asks for it.
 */
public class LoginSignAgreementActivity extends SingleFragmentActivity {

    private static boolean sShowing;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginSignAgreementActivity.class);
    }

    /**
     * The agreement is on screen, so no second one is opened over it.
     */
    public static void onAgreementViewCreated() {
        sShowing = true;
    }

    public static boolean isShowing() {
        return sShowing;
    }

    @Override
    protected void onDestroy() {
        sShowing = false;
        super.onDestroy();
    }

    @Override
    protected Fragment createFragment() {
        return new LoginSignAgreementFragment();
    }
}
