/*
 * Stateless click listener kept as one shared instance. It reports the click through
 * MobileDispatcher.monitorListener, then calls the static PersonalInfoFragment.onNoopClick with
 * only the view, since no fragment is bound.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class PersonalInfoNoopClickListener implements View.OnClickListener {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final PersonalInfoNoopClickListener instance = new PersonalInfoNoopClickListener();

    private PersonalInfoNoopClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(final View view) {
        List params = new ArrayList();
        params.add(view);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/PersonalInfoFragment$$Lambda$11", "onClick", "onClick(Landroid/view/View;)V");
        PersonalInfoFragment.onNoopClick(view);
    }
}
