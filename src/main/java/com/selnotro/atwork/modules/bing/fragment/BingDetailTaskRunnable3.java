/*
 * Runnable bound to one fragment that runs BingDetailFragment.loadData between the
 * MobileDispatcher thread start and end hooks, on whatever thread executes it.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class BingDetailTaskRunnable3 implements Runnable {
    private final BingDetailFragment arg$1;

    private BingDetailTaskRunnable3(BingDetailFragment bingDetailFragment) {
        this.arg$1 = bingDetailFragment;
    }

    /**
     * Each call makes a fresh instance, which holds the fragment until the Runnable is discarded.
     */
    public static Runnable get$Lambda(BingDetailFragment bingDetailFragment) {
        return new BingDetailTaskRunnable3(bingDetailFragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        BingDetailFragment.loadData(this.arg$1);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
