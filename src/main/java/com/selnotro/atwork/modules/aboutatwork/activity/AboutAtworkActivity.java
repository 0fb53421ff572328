/*
 * Hosts the about page: the activity only supplies a new AboutAtworkFragment, and the
 * single-fragment base class places it.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.aboutatwork.fragment.AboutAtworkFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * About the app: its version, feedback and recommending it to friends.
 */
public class AboutAtworkActivity extends SingleFragmentActivity {

    /**
     * A plain explicit intent with no extras, since the fragment reads no arguments.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AboutAtworkActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new AboutAtworkFragment();
    }
}
