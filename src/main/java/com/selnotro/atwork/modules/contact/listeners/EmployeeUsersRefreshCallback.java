/*
 * User query callback that, on success, passes the raw user list with the bound fragment to
 * EmployeeTreeFragment.onUsersRefreshed. The list reaches the fragment exactly as the query
 * returned it.
 */
package com.selnotro.atwork.modules.contact.listeners;

import java.util.List;

import com.selnotro.atwork.api.sdk.user.UserApi;

final class EmployeeUsersRefreshCallback implements UserApi.UserCallback {
    private final EmployeeTreeFragment fragment;

    private EmployeeUsersRefreshCallback(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static UserApi.UserCallback create(final EmployeeTreeFragment fragment) {
        return new EmployeeUsersRefreshCallback(fragment);
    }

    @Override
    public void onSuccess(final List list) {
        EmployeeTreeFragment.onUsersRefreshed(this.fragment, list);
    }
}
