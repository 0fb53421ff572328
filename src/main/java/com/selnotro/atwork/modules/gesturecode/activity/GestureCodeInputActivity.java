package com.selnotro.atwork.modules.gesturecode.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.gesturecode.ui.GestureCodeInputFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Sets a gesture code, drawn twice. Mode 0 returns RESULT_OK; mode 2 is the set-up after login.
 */
public class GestureCodeInputActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context, int mode) {
        return new Intent(context, GestureCodeInputActivity.class).putExtra("DATA_MODE", mode);
    }

    @Override
    protected Fragment createFragment() {
        return new GestureCodeInputFragment();
    }
}
