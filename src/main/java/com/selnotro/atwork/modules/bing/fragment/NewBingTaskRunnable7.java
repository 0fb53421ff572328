/*
 * Runnable that calls BingComposeRecordListener.update with a listener, an int and a string, all
 * fixed at creation. The call runs between the MobileDispatcher thread start and end hooks.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class NewBingTaskRunnable7 implements Runnable {
    private final BingComposeRecordListener arg$1;
    /**
     * The int and string are stored in final fields when the Runnable is built, so run passes
     * those values even if the caller's variables change later.
     */
    private final int arg$2;
    private final String arg$3;

    private NewBingTaskRunnable7(BingComposeRecordListener task, int i, String str) {
        this.arg$1 = task;
        this.arg$2 = i;
        this.arg$3 = str;
    }

    public static Runnable get$Lambda(BingComposeRecordListener task, int i, String str) {
        return new NewBingTaskRunnable7(task, i, str);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        BingComposeRecordListener.update(this.arg$1, this.arg$2, this.arg$3);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
