/*
 * Footer click listener. It records the click through MobileDispatcher.monitorListener, passing a
 * one-element list that holds the clicked view. It then calls EmployeeTreeFragment.onFooterClick
 * with the bound fragment and that view.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeFooterClickListener implements View.OnClickListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeFooterClickListener(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeFooterClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        // Entries follow the parameter order of the signature string passed alongside them; here
        // that is just the view.
        List params = new ArrayList();
        params.add(view);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/EmployeeTreeFragment$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");
        EmployeeTreeFragment.onFooterClick(this.fragment, view);
    }
}
