/*
 * Runs the fragment's task between a MobileDispatcher thread-start call and a thread-end call
 * tagged as java.lang.Runnable run.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ThreadRunnable implements Runnable {
    private final SortedByTypeFragment owner;

    private ThreadRunnable(SortedByTypeFragment fragment) {
        owner = fragment;
    }

    public static Runnable create(SortedByTypeFragment fragment) {
        return new ThreadRunnable(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        owner.runTask();
        // This end call runs only when runTask returns normally; if runTask throws, it is skipped.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
