/*
 * Hosts a StartAdFragment as the single fragment of a NoFilterSingleFragmentActivity, reports the
 * ad as never skippable, and leaves the resume and finish ad callbacks empty.
 */
package com.selnotro.atwork.modules.ad.activity;

import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.ad.fragment.StartAdFragment;
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity;

public class StartAdActivity extends NoFilterSingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new StartAdFragment();
    }

    @Override
    public void onResumeAd() {

    }

    @Override
    public boolean isAdSkippable() {
        return false;
    }

    @Override
    public void onAdFinished() {

    }
}
