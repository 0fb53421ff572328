/*
 * Relays the boolean from a UserManager flag callback to PersonalInfoFragment.handleFlagResult,
 * together with the fragment captured by create; each create call yields a separate listener.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.manager.UserManager;

final class PersonalInfoFlagListener implements UserManager.FlagListener {

    private final PersonalInfoFragment fragment;

    private PersonalInfoFlagListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static UserManager.FlagListener create(PersonalInfoFragment fragment) {
        return new PersonalInfoFlagListener(fragment);
    }

    @Override
    public void onFlagResult(boolean flag) {
        PersonalInfoFragment.handleFlagResult(fragment, flag);
    }
}
