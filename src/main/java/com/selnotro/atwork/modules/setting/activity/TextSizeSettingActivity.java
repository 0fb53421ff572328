/*
 * Opens the chat text size setting. getIntent builds an explicit intent without extras, and
 * createFragment supplies a new TextSizeSettingFragment as the single fragment.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.setting.fragment.TextSizeSettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The chat text size.
 */
public class TextSizeSettingActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, TextSizeSettingActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new TextSizeSettingFragment();
    }
}
