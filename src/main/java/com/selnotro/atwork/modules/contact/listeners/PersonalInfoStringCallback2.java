/*
 * Pop-up item listener that captures a user list and the BottomPopDialog at creation. When an item
 * is tapped, it calls PersonalInfoFragment.onDialogOption with the fragment, those users, that
 * dialog and the item's tag.
 */
package com.selnotro.atwork.modules.contact.listeners;

import java.util.List;

import com.selnotro.atwork.component.BottomPopDialog;

final class PersonalInfoStringCallback2 implements BottomPopDialog.OnPopItemListener {
    private final PersonalInfoFragment fragment;

    private final List users;

    private final BottomPopDialog dialog;

    private PersonalInfoStringCallback2(final PersonalInfoFragment fragment, final List users, final BottomPopDialog dialog) {
        this.fragment = fragment;
        // The list reference is stored as given, so any later changes the caller makes to that
        // list are seen when the item is tapped.
        this.users = users;
        this.dialog = dialog;
    }

    public static BottomPopDialog.OnPopItemListener create(final PersonalInfoFragment fragment, final List users, final BottomPopDialog dialog) {
        return new PersonalInfoStringCallback2(fragment, users, dialog);
    }

    @Override
    public void onItemClick(final String tag) {
        PersonalInfoFragment.onDialogOption(this.fragment, this.users, this.dialog, tag);
    }
}
