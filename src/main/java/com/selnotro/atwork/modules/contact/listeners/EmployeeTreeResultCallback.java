/*
 * Dialog event listener that forwards each DialogAction, with the fragment bound at creation, to
 * EmployeeTreeFragment.onTreeResult. It keeps no state of its own beyond that fragment reference.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.component.dialog.DialogAction;

final class EmployeeTreeResultCallback implements DialogAction.ComponentEventListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeTreeResultCallback(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogAction.ComponentEventListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeTreeResultCallback(fragment);
    }

    @Override
    public void onEvent(DialogAction action) {
        EmployeeTreeFragment.onTreeResult(this.fragment, action);
    }
}
