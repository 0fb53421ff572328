/*
 * Runnable that runs BingComposeRecordListener.refresh on the listener captured at creation,
 * between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class NewBingTaskRunnable8 implements Runnable {
    private final BingComposeRecordListener arg$1;

    private NewBingTaskRunnable8(BingComposeRecordListener task) {
        this.arg$1 = task;
    }

    /**
     * Each call creates a new Runnable, and every run calls refresh again on the same listener.
     */
    public static Runnable get$Lambda(BingComposeRecordListener task) {
        return new NewBingTaskRunnable8(task);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        BingComposeRecordListener.refresh(this.arg$1);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
