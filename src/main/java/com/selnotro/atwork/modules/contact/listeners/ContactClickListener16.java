/*
 * Turns a view click into a call to ContactFragment.onViewClick16 for the fragment captured by
 * create, reporting the click to MobileDispatcher first.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactClickListener16 implements View.OnClickListener {

    private final ContactFragment fragment;

    private ContactClickListener16(ContactFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ContactFragment fragment) {
        return new ContactClickListener16(fragment);
    }

    @Override
    public void onClick(View view) {
        // A new one-element list is made per click, so no state is kept between clicks.
        List<Object> mobileArgs = new ArrayList<Object>();
        mobileArgs.add(view);
        MobileDispatcher.monitorListener(mobileArgs, "com/selnotro/atwork/modules/contact/fragment/ContactFragment$$Lambda$16", "onClick", "onClick(Landroid/view/View;)V");
        ContactFragment.onViewClick16(fragment, view);
    }
}
