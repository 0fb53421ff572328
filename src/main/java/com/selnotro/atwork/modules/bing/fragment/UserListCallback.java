/*
 * Final step of the optional member sync begun by fetchUsersIfNeeded. On success it redraws the
 * contact list, and the returned list itself is not read.
 */
package com.selnotro.atwork.modules.bing.fragment;

import java.util.List;

import com.selnotro.atwork.api.sdk.user.UserApi;

final class UserListCallback implements UserApi.UserCallback {
    private final ContactCommonListFragment fragment;

    private UserListCallback(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    public static UserApi.UserCallback create(ContactCommonListFragment fragment) {
        return new UserListCallback(fragment);
    }

    @Override
    public void onSuccess(List list) {
        this.fragment.contactAdapter.notifyDataSetChanged();
    }
}
