/*
 * Back button handler for EmployeeSearchFragment. After reporting the click to MobileDispatcher,
 * it calls dismissSearch, which hides the soft keyboard from searchInput and then dismisses the
 * dialog.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeSearchBackListener implements View.OnClickListener {

    private final EmployeeSearchFragment fragment;

    private EmployeeSearchBackListener(EmployeeSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(EmployeeSearchFragment fragment) {
        return new EmployeeSearchBackListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(view);
        MobileDispatcher.monitorListener(objectList, "com/selnotro/atwork/modules/contact/fragment/EmployeeSearchFragment$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");
        // dismissSearch is used rather than a bare dismiss, so the keyboard does not stay open
        // after the dialog closes.
        fragment.dismissSearch();
    }

}
