/*
 * Shows the login user's account page; the intent carries no extras, and the activity only creates
 * a MyAccountFragment for the base class to host.
 */
package com.selnotro.atwork.modules.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.aboutme.myaccount.MyAccountFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The login user's personal info.
 */
public class MyAccountActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, MyAccountActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new MyAccountFragment();
    }
}
