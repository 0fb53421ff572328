/*
 * Passes the user list from a successful UserApi lookup to SearchFragment.initListView; it
 * overrides only onSuccess and is built only through create.
 */
package com.selnotro.atwork.modules.search.fragment;

import java.util.List;

import com.selnotro.atwork.api.sdk.user.UserApi;

final class SearchFragmentListCallback implements UserApi.UserCallback {
    private final SearchFragment searchFragment;

    private SearchFragmentListCallback(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public static UserApi.UserCallback create(SearchFragment searchFragment){
        return new SearchFragmentListCallback(searchFragment);
    }

    @Override
    public void onSuccess(List users) {
        searchFragment.initListView(users);
    }

}
