/*
 * Runnable that shows the fragment's extra input panel; onMoreClick posts it to run 100 ms later.
 */
package com.selnotro.atwork.modules.bing.fragment;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ResumeViewTask implements Runnable {
    private final VoiceInputCallback host;

    private ResumeViewTask(VoiceInputCallback host) {
        this.host = host;
    }

    static public Runnable create(VoiceInputCallback host) {
        return new ResumeViewTask(host);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // The fragment may have left its activity before the delay ends, so the panel is shown
        // only while getActivity is non-null.
        if (host.fragment.getActivity() != null) {
            host.fragment.showMoreView();
        }
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
