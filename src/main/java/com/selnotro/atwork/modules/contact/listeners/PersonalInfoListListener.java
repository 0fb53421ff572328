/*
 * Relays a list loaded by DataLoader to PersonalInfoFragment.handleLoadedList with the fragment
 * captured by create, adding nothing of its own.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.services.data.DataLoader;

import java.util.List;

final class PersonalInfoListListener implements DataLoader.OnListLoadedListener {

    private final PersonalInfoFragment fragment;

    private PersonalInfoListListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static DataLoader.OnListLoadedListener create(PersonalInfoFragment fragment) {
        return new PersonalInfoListListener(fragment);
    }

    /**
     * Raw List type: elements are not checked before the hand-off.
     */
    @Override
    public void onListLoaded(List list) {
        PersonalInfoFragment.handleLoadedList(fragment, list);
    }
}
