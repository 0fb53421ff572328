/*
 * Redraws the friend list when MemberSyncManager.queryUsers succeeds; the returned users are
 * ignored, because each redrawn row reads its friend record from MemberSyncManager again in
 * getView.
 */
package com.selnotro.atwork.modules.friend.fragment;

import java.util.List;

import com.selnotro.atwork.api.sdk.user.UserApi;

final class FriendsUpdateCallback implements UserApi.UserCallback {
    private final MyFriendsFragment fragment;

    private FriendsUpdateCallback(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static UserApi.UserCallback create(MyFriendsFragment fragment) {
        return new FriendsUpdateCallback(fragment);
    }

    @Override
    public void onSuccess(List users) {
        fragment.friendAdapter.notifyDataSetChanged();
    }
}
