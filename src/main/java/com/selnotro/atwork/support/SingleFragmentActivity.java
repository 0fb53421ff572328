package com.selnotro.atwork.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selnotro.atwork.R;

/**
 * An activity that shows one fragment. The Intent's extras become the fragment's arguments when
 * createFragment gives it none, and back goes to the fragment first. The login check is on when
 * both the activity and its fragment want it.
 */
public abstract class SingleFragmentActivity extends AtworkBaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentManager fm = getSupportFragmentManager();
        if (null == fm.findFragmentById(R.id.fragmentContainer)) {
            Fragment fragment = createFragment();
            if (null == fragment.getArguments() && null != getIntent().getExtras()) {
                fragment.setArguments(getIntent().getExtras());
            }
            fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof BaseFragment) {
            checkLoginStatus &= ((BaseFragment) fragment).checkLoginStatus;
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
