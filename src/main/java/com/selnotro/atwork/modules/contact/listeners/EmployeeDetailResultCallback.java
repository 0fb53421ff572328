/*
 * Dialog event listener that passes each DialogAction, together with the fragment given to create,
 * to EmployeeTreeFragment.SyncHandler.onSyncResult. It does no filtering of the action itself.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.component.dialog.DialogAction;

final class EmployeeDetailResultCallback implements DialogAction.ComponentEventListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeDetailResultCallback(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogAction.ComponentEventListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeDetailResultCallback(fragment);
    }

    @Override
    public void onEvent(DialogAction action) {
        EmployeeTreeFragment.SyncHandler.onSyncResult(this.fragment, action);
    }
}
