/*
 * Click listener for the personal info screen. It records the clicked view through
 * MobileDispatcher.monitorListener, then calls PersonalInfoFragment.onClickAction with the bound
 * fragment and that view.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class PersonalInfoClickListener implements View.OnClickListener {
    private final PersonalInfoFragment fragment;

    private PersonalInfoClickListener(final PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final PersonalInfoFragment fragment) {
        return new PersonalInfoClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        // Entries follow the parameter order of the signature string passed alongside them.
        // Reporting happens before the fragment call, so the dispatcher sees the click first.
        List params = new ArrayList();
        params.add(view);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/PersonalInfoFragment$$Lambda$10", "onClick", "onClick(Landroid/view/View;)V");
        PersonalInfoFragment.onClickAction(this.fragment, view);
    }
}
