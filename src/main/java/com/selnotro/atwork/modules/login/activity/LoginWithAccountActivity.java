/*
 * Hosts LoginWithAccountFragment in the single-fragment base activity, with the inherited login
 * check turned off.
 */
package com.selnotro.atwork.modules.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.login.account.LoginWithAccountFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Login as the last user, with the password only.
 */
public class LoginWithAccountActivity extends SingleFragmentActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginWithAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is cleared before super.onCreate, so it is already false while the base class
        // creates the screen.
        checkLoginStatus = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new LoginWithAccountFragment();
    }
}
