/*
 * Row click listener for the employee tree. It reports the adapter view, row view, position and id
 * to MobileDispatcher.monitorListener. It then forwards those four values, plus the bound
 * fragment, to EmployeeTreeFragment.onRowItemClick.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeRowClickListener implements AdapterView.OnItemClickListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeRowClickListener(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeRowClickListener(fragment);
    }

    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int rowNum, final long id) {
        // Entries follow the signature string's parameter order; position and id are boxed to
        // Integer and Long.
        List params = new ArrayList();
        params.add(adapterView);
        params.add(view);
        params.add(rowNum);
        params.add(id);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/EmployeeTreeFragment$$Lambda$7", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        EmployeeTreeFragment.onRowItemClick(this.fragment, adapterView, view, rowNum, id);
    }
}
