/*
 * Forwards a dialog's dismissal to EmployeeTreeFragment.onDismissDialog. The fragment bound at
 * creation goes with it, and the dismissed DialogInterface is passed through unchanged.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.content.DialogInterface;

final class EmployeeDismissListener implements DialogInterface.OnDismissListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeDismissListener(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnDismissListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeDismissListener(fragment);
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        EmployeeTreeFragment.onDismissDialog(this.fragment, dialogInterface);
    }
}
