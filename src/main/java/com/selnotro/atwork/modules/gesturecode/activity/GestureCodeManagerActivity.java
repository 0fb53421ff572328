/*
 * Hosts GestureCodeManagerFragment as its single fragment. getIntent builds a plain intent with no
 * extras to open it.
 */
package com.selnotro.atwork.modules.gesturecode.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.gesturecode.ui.GestureCodeManagerFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The gesture lock settings: switch it on or off, change the code.
 */
public class GestureCodeManagerActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, GestureCodeManagerActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new GestureCodeManagerFragment();
    }
}
