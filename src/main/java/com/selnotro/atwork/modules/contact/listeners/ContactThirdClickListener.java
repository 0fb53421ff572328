/*
 * Adapts a ContactFragment to a View.OnClickListener. Each click is first reported to
 * MobileDispatcher.monitorListener with the clicked view. It is then passed, with the fragment
 * bound in create, to ContactFragment.access$4600.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactThirdClickListener implements View.OnClickListener {

    private final ContactFragment fragment;

    private ContactThirdClickListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ContactFragment fragment) {
        return new ContactThirdClickListener(fragment);
    }

    @Override
    public void onClick(final View view) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(view);
        MobileDispatcher.monitorListener(objectList, "com/selnotro/atwork/modules/contact/fragment/ContactFragment$$Lambda$9", "onClick", "onClick(Landroid/view/View;)V");
        // Runs after the report, so the click is recorded even if this call throws.
        ContactFragment.access$4600(fragment, view);
    }

}
