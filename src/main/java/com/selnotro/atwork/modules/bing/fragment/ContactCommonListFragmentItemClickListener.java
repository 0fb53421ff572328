/*
 * Handles taps on the selected-head strip of ContactCommonListFragment. After passing the adapter
 * view, view, position and row id to MobileDispatcher.monitorListener, it removes the tapped
 * person from the selection.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactCommonListFragmentItemClickListener implements AdapterView.OnItemClickListener {
    private final ContactCommonListFragment fragment;

    private ContactCommonListFragmentItemClickListener(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(ContactCommonListFragment fragment) {
        return new ContactCommonListFragmentItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        List<Object> objList = new ArrayList<>();
        objList.add(adapterView);
        objList.add(view);
        objList.add(Integer.valueOf(i));
        objList.add(Long.valueOf(j));
        MobileDispatcher.monitorListener(objList, "com/selnotro/atwork/modules/bing/fragment/ContactCommonListFragment$$Lambda$3", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");

        // Position i indexes selectedItems directly, which works because refreshSelectedHead fills
        // the strip from that list in order. For example, with picks [A, B, C], tapping i = 1
        // removes B.
        this.fragment.removeSelectedItem(this.fragment.selectedItems.get(i));
    }
}
