/*
 * Wraps a BingComposeFragment in a Runnable whose run places a call to
 * BingComposeFragment.access$4000 between MobileDispatcher thread start and end calls. The
 * constructor is private, so instances come only from create.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class BingComposeFragmentRunnable implements Runnable {
    private final BingComposeFragment fragment;

    private BingComposeFragmentRunnable(BingComposeFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BingComposeFragment fragment) {
        return new BingComposeFragmentRunnable(fragment);
    }

    @Override // java.lang.Runnable
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        BingComposeFragment.access$4000(this.fragment);
        // The end call comes after the fragment call, so the start and end pair encloses that
        // work.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
