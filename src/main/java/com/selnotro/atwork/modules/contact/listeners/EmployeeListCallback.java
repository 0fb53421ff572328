/*
 * Async result handler that casts the untyped result to a raw List and hands it, with the bound
 * fragment, to EmployeeTreeFragment.onEmployeesLoaded.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.selnotro.atwork.manager.callback.AsyncCallback;

import java.util.List;

final class EmployeeListCallback implements AsyncCallback {
    private final EmployeeTreeFragment fragment;

    private EmployeeListCallback(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static AsyncCallback create(final EmployeeTreeFragment fragment) {
        return new EmployeeListCallback(fragment);
    }

    @Override
    public void onResult(final Object o) {
        // A null result passes through as null; any non-List result throws ClassCastException
        // here.
        EmployeeTreeFragment.onEmployeesLoaded(this.fragment, (List) o);
    }
}
