/*
 * Runs OrgDropboxActivity's static access$2000 on whatever thread executes it, with
 * MobileDispatcher.CloudwiseThreadStart called before and CloudwiseThreadEnd called after, the
 * latter given the interface and method names.
 */
package com.selnotro.atwork.modules.dropbox.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class OrgDropboxRunnableB implements Runnable {
    private final OrgDropboxActivity activity;

    private OrgDropboxRunnableB(OrgDropboxActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OrgDropboxActivity activity) {
        return new OrgDropboxRunnableB(activity);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        OrgDropboxActivity.access$2000(activity);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
