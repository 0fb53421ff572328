/*
 * Stand-in for the IES single sign-on client, a sign-in service on the device that cannot be had
 * here. It reports itself not available: init fails, a login request returns an error code and
 * there is no login info.
 */
package com.selnotro.atwork.manager;

import android.app.Activity;

import com.selnotro.atwork.infrastructure.model.IesLoginInfo;

public class IesManager {

    /** What requestIesLogin returns when the sign-on client is not on the device. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private static final IesManager sInstance = new IesManager();

    public static IesManager getInstance() {
        return sInstance;
    }

    public boolean initIes(Activity activity) {
        return false;
    }

    public int requestIesLogin(Activity activity) {
        return ERROR_NOT_AVAILABLE;
    }

    public IesLoginInfo getIesLoginInfo(Activity activity) {
        return null;
    }
}
