/*
 * Runnable that loads a department through EmployeeTreeFragment.loadDepartment, using the fragment
 * and TaskData fixed when it was created. The work is bracketed by MobileDispatcher thread start
 * and end calls.
 */
package com.selnotro.atwork.modules.contact.listeners;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.task.TaskData;

final class EmployeeLoadRunnable implements Runnable {
    private final EmployeeTreeFragment fragment;

    private final TaskData data;

    private EmployeeLoadRunnable(final EmployeeTreeFragment fragment, final TaskData data) {
        this.fragment = fragment;
        this.data = data;
    }

    public static Runnable create(final EmployeeTreeFragment fragment, final TaskData data) {
        return new EmployeeLoadRunnable(fragment, data);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        EmployeeTreeFragment.loadDepartment(this.fragment, this.data);
        // Reached only after loadDepartment returns normally. The interface name and method name
        // identify this run to the dispatcher.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
