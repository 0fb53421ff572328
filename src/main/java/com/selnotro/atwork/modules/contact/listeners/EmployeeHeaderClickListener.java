/*
 * Header click listener. It records the click through MobileDispatcher.monitorListener with the
 * clicked view as the only parameter, then calls EmployeeTreeFragment.onHeaderClick with the bound
 * fragment and the view. Reporting comes first, so an exception from monitoring would keep the
 * fragment from handling the click.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeHeaderClickListener implements View.OnClickListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeHeaderClickListener(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeHeaderClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        List params = new ArrayList();
        params.add(view);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/EmployeeTreeFragment$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");
        EmployeeTreeFragment.onHeaderClick(this.fragment, view);
    }
}
