/*
 * Runnable bound to one BingComposeVoicePlayListener that runs
 * BingComposeVoicePlayListener.execute on it, bracketed by the MobileDispatcher thread start and
 * end hooks.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class NewBingClickTaskRunnable6 implements Runnable {
    private final BingComposeVoicePlayListener arg$1;

    private NewBingClickTaskRunnable6(BingComposeVoicePlayListener task) {
        this.arg$1 = task;
    }

    /**
     * Each call creates a new Runnable, and posting one twice runs execute twice on the same
     * listener.
     */
    public static Runnable get$Lambda(BingComposeVoicePlayListener task) {
        return new NewBingClickTaskRunnable6(task);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        BingComposeVoicePlayListener.execute(this.arg$1);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
