/*
 * Handles clicks on the search dialog's root layout. After reporting to MobileDispatcher, it
 * closes the search through dismissSearch only when AppConfig.dismissOnOutsideClick is true.
 * Otherwise the click has no further effect.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

final class EmployeeSearchRootClickListener implements View.OnClickListener {

    private final EmployeeSearchFragment fragment;

    private EmployeeSearchRootClickListener(EmployeeSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(EmployeeSearchFragment fragment) {
        return new EmployeeSearchRootClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(view);
        MobileDispatcher.monitorListener(objectList, "com/selnotro/atwork/modules/contact/fragment/EmployeeSearchFragment$$Lambda$5", "onClick", "onClick(Landroid/view/View;)V");
        // When the flag is false the dialog stays open and the keyboard is left as it is.
        if (AppConfig.dismissOnOutsideClick) {
            fragment.dismissSearch();
        }
    }

}
