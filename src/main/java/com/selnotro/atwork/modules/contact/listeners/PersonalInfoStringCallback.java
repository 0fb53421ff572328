/*
 * Pop-up item listener that passes the tapped item's tag, with the bound fragment, to
 * PersonalInfoFragment.onDialogItem. Unlike PersonalInfoStringCallback2, it carries no dialog and
 * no user list.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.component.BottomPopDialog;

final class PersonalInfoStringCallback implements BottomPopDialog.OnPopItemListener {
    private final PersonalInfoFragment fragment;

    private PersonalInfoStringCallback(final PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static BottomPopDialog.OnPopItemListener create(final PersonalInfoFragment fragment) {
        return new PersonalInfoStringCallback(fragment);
    }

    @Override
    public void onItemClick(final String tag) {
        PersonalInfoFragment.onDialogItem(this.fragment, tag);
    }
}
