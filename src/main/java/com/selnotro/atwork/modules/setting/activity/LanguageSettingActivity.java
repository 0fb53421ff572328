/*
 * Opens the language choice. getIntent builds an explicit intent with no extras, and
 * createFragment supplies LanguageSettingFragment as the single fragment, which reads nothing from
 * the intent here.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.setting.fragment.LanguageSettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The app's language.
 */
public class LanguageSettingActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, LanguageSettingActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new LanguageSettingFragment();
    }
}
