package com.selnotro.atwork.modules.login.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.login.account.LoginFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Login with account and password.
 */
public class LoginActivity extends SingleFragmentActivity {

    /**
     * @param accountSwitch the user came from the last user's screen to log in as another one
     */
    public static Intent createIntent(Context context, boolean accountSwitch) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("ACCOUNT_SWITCH", accountSwitch);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }
}
