/*
 * Runnable that calls BingDetailFragment.handleView with the fragment and view captured at
 * creation. The call is wrapped in the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class BingDetailTaskRunnable implements Runnable {
    private final BingDetailFragment arg$1;
    private final View arg$2;

    private BingDetailTaskRunnable(BingDetailFragment bingDetailFragment, View view) {
        this.arg$1 = bingDetailFragment;
        this.arg$2 = view;
    }

    public static Runnable get$Lambda(BingDetailFragment bingDetailFragment, View view) {
        return new BingDetailTaskRunnable(bingDetailFragment, view);
    }

    @Override
    public void run() {
        // Start and end bracket the work so the hooks see the whole handleView call. Both hooks
        // run on whichever thread executes this Runnable.
        MobileDispatcher.CloudwiseThreadStart();
        BingDetailFragment.handleView(this.arg$1, this.arg$2);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
