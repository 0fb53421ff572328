package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.SystemClock;

import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.api.sdk.organization.OrganizationApi;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.contact.listeners.ContactFragment;

/**
 * Brings the login user's starred contacts on the device up to date with the server when their
 * last refresh is older than the age the caller allows, and then tells the contact lists.
 */
public class ContactRefresher {

    private static final ContactRefresher sInstance = new ContactRefresher();

    private long mLastRefresh = -1;

    public static ContactRefresher getInstance() {
        return sInstance;
    }

    public synchronized void checkRefresh(Context context, long maxAge) {
        long now = SystemClock.elapsedRealtime();
        if (-1 != mLastRefresh && now - mLastRefresh < maxAge) {
            return;
        }
        mLastRefresh = now;
        final Context appContext = context.getApplicationContext();
        String userId = LoginUserInfo.getInstance().getLoginUserId(appContext);
        ApiResponse.getAsync(OrganizationApi.url(appContext, "users/" + userId + "/contacts"), response -> {
            if (response.isSuccess()) {
                UserManager.getInstance().saveStarUsers(appContext, response.result.toString());
                ContactFragment.sendContactDataChanged(appContext);
            }
        });
    }
}
