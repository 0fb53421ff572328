package com.selnotro.atwork.db.service;

import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.CallbackHolder;

/**
 * Counts of the orgs stored on the device.
 */
public class OrganizationRepository {

    private static final OrganizationRepository sInstance = new OrganizationRepository();

    public static OrganizationRepository getInstance() {
        return sInstance;
    }

    /** How many orgs the login user (userId) has, on the main thread. */
    public void queryOrgCount(String userId, OnOrgCountListener listener) {
        ThreadPool.getExecutor().execute(() -> {
            int count = CallbackHolder.getInstance().readOrganizations(AtworkApplication.appContext).size();
            new Handler(Looper.getMainLooper()).post(() -> listener.onCount(count));
        });
    }

    public interface OnOrgCountListener {
        void onCount(int count);
    }
}
