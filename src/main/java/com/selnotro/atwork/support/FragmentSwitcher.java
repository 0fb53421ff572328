package com.selnotro.atwork.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one fragment at a time in a container; the others stay added but hidden.
 */
public class FragmentSwitcher {

    private final FragmentManager mManager;
    private final int mContainerId;

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        mManager = activity.getSupportFragmentManager();
        mContainerId = containerId;
    }

    public void addFragment(Fragment fragment, String tag) {
        switchFragment(fragment, tag);
    }

    /** Switches to the fragment at once: it is attached when this returns. */
    public void showFragment(Fragment fragment, String tag) {
        switchFragment(fragment, tag);
        mManager.executePendingTransactions();
    }

    public void switchFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = mManager.beginTransaction();
        for (Fragment shown : mManager.getFragments()) {
            if (shown != fragment) {
                transaction.hide(shown);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(mContainerId, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
