/*
 * Forwards focus changes to EmployeeTreeFragment.onFocusChanged with the bound fragment, the view
 * whose focus changed and whether it now has focus. It keeps no state beyond the fragment
 * reference.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

final class EmployeeFocusListener implements View.OnFocusChangeListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeFocusListener(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnFocusChangeListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeFocusListener(fragment);
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        EmployeeTreeFragment.onFocusChanged(this.fragment, view, hasFocus);
    }
}
