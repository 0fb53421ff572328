/*
 * Screen that hosts AppListFragment through SingleFragmentActivity. It adds a helper that builds
 * its launch Intent and a back transition that slides in from the left.
 */
package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.app.fragment.AppListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class AppListActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AppListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new AppListFragment();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the animation pair applies to the transition that the
        // back handling has just started.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
