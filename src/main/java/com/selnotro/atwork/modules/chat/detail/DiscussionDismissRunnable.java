/*
 * Runnable that calls DiscussionDismissHelper.access$1900 on the helper captured by create, with
 * MobileDispatcher thread start and end markers around the call.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class DiscussionDismissRunnable implements Runnable {
    private final DiscussionDismissHelper owner;

    private DiscussionDismissRunnable(DiscussionDismissHelper owner) {
        this.owner = owner;
    }

    public static Runnable create(DiscussionDismissHelper owner) {
        return new DiscussionDismissRunnable(owner);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        DiscussionDismissHelper.access$1900(this.owner);
        // The end marker comes after the call, so it is never reached if access$1900 throws.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
