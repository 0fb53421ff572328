/*
 * Dialog event listener that hands each DialogAction, with the fragment bound at creation, to
 * EmployeeTreeFragment.onDialogAction. The factory returns it typed as the interface, so callers
 * depend only on DialogAction.ComponentEventListener.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.component.dialog.DialogAction;

final class EmployeeResultCallback implements DialogAction.ComponentEventListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeResultCallback(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogAction.ComponentEventListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeResultCallback(fragment);
    }

    @Override
    public void onEvent(DialogAction action) {
        EmployeeTreeFragment.onDialogAction(this.fragment, action);
    }
}
