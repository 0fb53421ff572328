/*
 * List item click listener for the employee tree. It reports the adapter view, the clicked row
 * view, the row position and the row id to MobileDispatcher.monitorListener. It then passes the
 * same four values, along with the bound fragment, to EmployeeTreeFragment.handleItemClick.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeItemClickListener implements AdapterView.OnItemClickListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeItemClickListener(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeItemClickListener(fragment);
    }

    @Override
    public void onItemClick(final AdapterView adapterView, final View view, final int rowNum, final long id) {
        // The int position and long id are autoboxed to Integer and Long when added. They are
        // added in the order the signature string lists them: AdapterView, View, int, long.
        List params = new ArrayList();
        params.add(adapterView);
        params.add(view);
        params.add(rowNum);
        params.add(id);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/EmployeeTreeFragment$$Lambda$10", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        EmployeeTreeFragment.handleItemClick(this.fragment, adapterView, view, rowNum, id);
    }
}
