/*
 * Click listener for the employee tree. It first reports the click to
 * MobileDispatcher.monitorListener, with the clicked view as the only parameter. It then forwards
 * the view to EmployeeTreeFragment.handleClick for the fragment it was created with.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeClickListener implements View.OnClickListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeClickListener(final EmployeeTreeFragment fragment) {
        // The listener holds a strong reference to this fragment for as long as it stays
        // registered.
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        List params = new ArrayList();
        params.add(view);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/EmployeeTreeFragment$$Lambda$11", "onClick", "onClick(Landroid/view/View;)V");
        EmployeeTreeFragment.handleClick(this.fragment, view);
    }
}
