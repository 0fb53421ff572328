package com.selnotro.atwork.support;

import android.os.Bundle;

/**
 * A single-fragment activity that the start filters (login, gesture lock) let through, for the
 * screens shown before them, such as the start ad. Its fragment reports the ad's course here.
 */
public abstract class NoFilterSingleFragmentActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkLoginStatus = false;
        super.onCreate(savedInstanceState);
    }

    public void onResumeAd() {
    }

    public boolean isAdSkippable() {
        return true;
    }

    public void onAdFinished() {
    }
}
