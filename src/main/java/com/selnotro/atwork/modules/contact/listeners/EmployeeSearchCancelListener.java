/*
 * Clear button handler for EmployeeSearchFragment. After reporting the click to MobileDispatcher,
 * it empties searchInput and the result adapter.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeSearchCancelListener implements View.OnClickListener {

    private final EmployeeSearchFragment fragment;

    private EmployeeSearchCancelListener(EmployeeSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(EmployeeSearchFragment fragment) {
        return new EmployeeSearchCancelListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(view);
        MobileDispatcher.monitorListener(objectList, "com/selnotro/atwork/modules/contact/fragment/EmployeeSearchFragment$$Lambda$2", "onClick", "onClick(Landroid/view/View;)V");
        // setText fires the fragment's text watcher. That stamps a new currentSearchId, so any
        // pending or in-flight search is ignored. For empty text the watcher also hides this
        // button and restores the list.
        fragment.searchInput.setText("");
        fragment.adapter.clear();
    }

}
