/*
 * Opens the password change screen. getIntent builds an explicit intent with no extras, and
 * createFragment supplies ChangePasswordFragment as the activity's single fragment.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.setting.fragment.ChangePasswordFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Changes the account password.
 */
public class ChangePasswordActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new ChangePasswordFragment();
    }
}
