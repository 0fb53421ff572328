/*
 * Async result handler that calls showMoreEmployees directly on the bound fragment instance, with
 * the result cast to a raw List.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.manager.callback.AsyncCallback;

import java.util.List;

final class EmployeeListLoadCallback implements AsyncCallback {
    private final EmployeeTreeFragment fragment;

    private EmployeeListLoadCallback(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static AsyncCallback create(final EmployeeTreeFragment fragment) {
        return new EmployeeListLoadCallback(fragment);
    }

    @Override
    public void onResult(final Object o) {
        // A non-List result throws ClassCastException before the fragment is reached.
        this.fragment.showMoreEmployees((List) o);
    }
}
