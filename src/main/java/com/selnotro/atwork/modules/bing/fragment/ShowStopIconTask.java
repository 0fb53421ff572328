/*
 * Runs VoicePlayCallback.showStopIcon for one callback, wrapped in MobileDispatcher's thread start
 * and end calls.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

/** Shows the stop icon on the bing's voice once it plays (VoicePlayCallback.showStopIcon). */
final class ShowStopIconTask implements Runnable {
    private final VoicePlayCallback callback;

    private ShowStopIconTask(VoicePlayCallback host) {
        this.callback = host;
    }

    /**
     * The constructor is private; this factory returns the task typed as a plain Runnable.
     */
    static Runnable create(VoicePlayCallback host) {
        return new ShowStopIconTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        VoicePlayCallback.showStopIcon(callback);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
