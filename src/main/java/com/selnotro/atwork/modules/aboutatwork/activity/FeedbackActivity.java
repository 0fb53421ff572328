/*
 * Hosts the feedback screen as a single-fragment activity: the base class calls createFragment to
 * get a new FeedbackFragment, and createIntent builds the explicit intent that callers use to open
 * this screen.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.aboutatwork.callbacks.FeedbackFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class FeedbackActivity extends SingleFragmentActivity {
    private static final String TAG = FeedbackActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base class setup, which still has to run here as required for
        // any activity.
        super.onCreate(savedInstanceState);


    }



    public static Intent createIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new FeedbackFragment();
    }
}
