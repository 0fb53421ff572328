package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

/**
 * Runs finish on the task captured at creation.
 */
final class NewBingTaskRunnable9 implements Runnable {
    private final NewBingFragmentTask9 arg$1;

    private NewBingTaskRunnable9(NewBingFragmentTask9 task) {
        this.arg$1 = task;
    }

    public static Runnable get$Lambda(NewBingFragmentTask9 task) {
        return new NewBingTaskRunnable9(task);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        NewBingFragmentTask9.finish(this.arg$1);
        // Reached only if finish returns normally. An exception skips this end call.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
