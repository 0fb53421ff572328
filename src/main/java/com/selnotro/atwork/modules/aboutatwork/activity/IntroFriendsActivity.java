/*
 * Hosts the invite-friends screen as a single-fragment activity whose content is a new
 * IntroFriendsFragment from createFragment; createIntent gives callers an explicit intent that
 * targets this class.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.modules.aboutatwork.callbacks.IntroFriendsFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class IntroFriendsActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new IntroFriendsFragment();
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, IntroFriendsActivity.class);
    }
}
