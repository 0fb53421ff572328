/*
 * Turns a view click into a call to PersonalInfoFragment.onViewClick7 for the fragment captured by
 * create, reporting the view to MobileDispatcher.monitorListener first.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class PersonalInfoClickListener7 implements View.OnClickListener {

    private final PersonalInfoFragment fragment;

    private PersonalInfoClickListener7(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PersonalInfoFragment fragment) {
        return new PersonalInfoClickListener7(fragment);
    }

    @Override
    public void onClick(View view) {
        // Reporting precedes the handler; if the monitoring call throws, onViewClick7 does not run
        // for that click.
        List<Object> mobileArgs = new ArrayList<Object>();
        mobileArgs.add(view);
        MobileDispatcher.monitorListener(mobileArgs, "com/selnotro/atwork/modules/contact/fragment/PersonalInfoFragment$$Lambda$7", "onClick", "onClick(Landroid/view/View;)V");
        PersonalInfoFragment.onViewClick7(fragment, view);
    }
}
