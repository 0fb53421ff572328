/*
 * Opens the settings list. getIntent builds an explicit intent with no extras, and createFragment
 * supplies a new SettingFragment as the activity's single fragment.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.setting.fragment.SettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The settings list of the me tab.
 */
public class SettingActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new SettingFragment();
    }
}
