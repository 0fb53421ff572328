/*
 * Opens the new-message notification switches. getIntent builds an explicit intent without extras,
 * and createFragment supplies a new MessagePushSettingFragment as the activity's only content.
 */
package com.selnotro.atwork.modules.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.setting.fragment.MessagePushSettingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The new-message notification switches.
 */
public class MessagePushSettingActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, MessagePushSettingActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new MessagePushSettingFragment();
    }
}
