/*
 * Runs OrgDropboxActivity's static access$1900 on whatever thread executes it, with
 * MobileDispatcher.CloudwiseThreadStart called before and CloudwiseThreadEnd called after, the
 * latter given the interface and method names.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class OrgDropboxRunnable implements Runnable {
    private final OrgDropboxActivity activity;

    private OrgDropboxRunnable(OrgDropboxActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity stays referenced until run is called.
     */
    public static Runnable create(OrgDropboxActivity activity) {
        return new OrgDropboxRunnable(activity);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        OrgDropboxActivity.access$1900(activity);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
