/*
 * Relays the list from a CallbackHolder.ListCallbackType result to
 * PersonalInfoFragment.handleCallbackList with the fragment given to create.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.manager.CallbackHolder;

import java.util.List;

final class PersonalInfoDataListener implements CallbackHolder.ListCallbackType {

    private final PersonalInfoFragment fragment;

    private PersonalInfoDataListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static CallbackHolder.ListCallbackType create(PersonalInfoFragment fragment) {
        return new PersonalInfoDataListener(fragment);
    }

    /**
     * The raw List goes on exactly as received, null included; element types are not checked here.
     */
    @Override
    public void onListResult(List list) {
        PersonalInfoFragment.handleCallbackList(fragment, list);
    }
}
