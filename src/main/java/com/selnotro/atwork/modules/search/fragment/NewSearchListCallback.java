/*
 * Passes the user list from a successful UserApi lookup to NewSearchFragment.initSearchListView;
 * it overrides only onSuccess and is built only through create.
 */
package com.selnotro.atwork.modules.search.fragment;

import java.util.List;

import com.selnotro.atwork.api.sdk.user.UserApi;

final class NewSearchListCallback implements UserApi.UserCallback {
    private final NewSearchFragment fragment;

    private NewSearchListCallback(NewSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static UserApi.UserCallback create(NewSearchFragment fragment){
        return new NewSearchListCallback(fragment);
    }

    @Override
    public void onSuccess(List users) {
        fragment.initSearchListView(users);
    }
}
