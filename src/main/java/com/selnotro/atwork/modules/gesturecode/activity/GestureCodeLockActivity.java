package com.selnotro.atwork.modules.gesturecode.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.gesturecode.ui.GestureCodeLockFragment;
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity;

/**
 * The gesture lock: the drawn gesture, or the account password, lets the user on. Without a
 * route class it returns RESULT_OK; with one it opens that screen.
 */
public class GestureCodeLockActivity extends NoFilterSingleFragmentActivity {

    /**
     * closeSwitch 1, or a route class, makes the screen closable.
     */
    public static Intent getIntent(Context context, Class routeClass, int closeSwitch) {
        return new Intent(context, GestureCodeLockActivity.class)
                .putExtra("action_route_class", routeClass)
                .putExtra("action_close_switch", closeSwitch);
    }

    @Override
    protected Fragment createFragment() {
        return new GestureCodeLockFragment();
    }
}
