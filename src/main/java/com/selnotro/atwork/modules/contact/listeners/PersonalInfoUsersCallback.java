/*
 * User query callback that, when the query succeeds, hands the returned list with the bound
 * ContactFragment to ContactFragment.onUsersSelected.
 */
package com.selnotro.atwork.modules.contact.listeners;

import java.util.List;

import com.selnotro.atwork.api.sdk.user.UserApi;

final class PersonalInfoUsersCallback implements UserApi.UserCallback {
    private final ContactFragment fragment;

    private PersonalInfoUsersCallback(final ContactFragment fragment) {
        this.fragment = fragment;
    }

    public static UserApi.UserCallback create(final ContactFragment fragment) {
        return new PersonalInfoUsersCallback(fragment);
    }

    @Override
    public void onSuccess(final List list) {
        ContactFragment.onUsersSelected(this.fragment, list);
    }
}
