/*
 * Dialog event listener that forwards each DialogAction, with the bound fragment, to
 * PersonalInfoFragment.onDialogResult. It keeps nothing beyond that fragment reference.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.component.dialog.DialogAction;

final class PersonalInfoResultCallback implements DialogAction.ComponentEventListener {
    private final PersonalInfoFragment fragment;

    private PersonalInfoResultCallback(final PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogAction.ComponentEventListener create(final PersonalInfoFragment fragment) {
        return new PersonalInfoResultCallback(fragment);
    }

    @Override
    public void onEvent(DialogAction action) {
        PersonalInfoFragment.onDialogResult(this.fragment, action);
    }
}
