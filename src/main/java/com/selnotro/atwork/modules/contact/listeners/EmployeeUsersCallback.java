/*
 * User query callback that, on success, passes the raw user list with the bound fragment to
 * EmployeeTreeFragment.onUsersLoaded. No copying or filtering of the list happens here.
 */
package com.selnotro.atwork.modules.contact.listeners;

import java.util.List;

import com.selnotro.atwork.api.sdk.user.UserApi;

final class EmployeeUsersCallback implements UserApi.UserCallback {
    private final EmployeeTreeFragment fragment;

    private EmployeeUsersCallback(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static UserApi.UserCallback create(final EmployeeTreeFragment fragment) {
        return new EmployeeUsersCallback(fragment);
    }

    @Override
    public void onSuccess(final List list) {
        EmployeeTreeFragment.onUsersLoaded(this.fragment, list);
    }
}
