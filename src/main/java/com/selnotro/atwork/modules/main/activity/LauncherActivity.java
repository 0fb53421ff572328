package com.selnotro.atwork.modules.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnotro.atwork.modules.ad.activity.StartAdActivity;
import com.selnotro.atwork.modules.ad.manager.AdManager;
import com.selnotro.atwork.modules.login.util.LoginHelper;

/**
 * The launcher: the start ad when the ad config holds a boot image or an ad (the ad goes on from
 * there), else login or the main screen, as LoginHelper.start decides.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdManager.getInstance().hasAd(this)) {
            startActivity(new Intent(this, StartAdActivity.class));
        } else {
            LoginHelper.start(this);
        }
        finish();
    }
}
