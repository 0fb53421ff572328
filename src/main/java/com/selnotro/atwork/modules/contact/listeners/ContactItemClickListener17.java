/*
 * Turns a list item click into a call to ContactFragment.onItemClick17 with the fragment captured
 * by create and all four click arguments, after reporting the click to MobileDispatcher.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactItemClickListener17 implements AdapterView.OnItemClickListener {

    private final ContactFragment fragment;

    private ContactItemClickListener17(ContactFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(ContactFragment fragment) {
        return new ContactItemClickListener17(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reporting runs first and gets the four arguments boxed in a list, so an exception there
        // skips onItemClick17.
        List<Object> mobileArgs = new ArrayList<Object>();
        mobileArgs.add(parent);
        mobileArgs.add(view);
        mobileArgs.add(position);
        mobileArgs.add(id);
        MobileDispatcher.monitorListener(mobileArgs, "com/selnotro/atwork/modules/contact/fragment/ContactFragment$$Lambda$17", "onItemClick", "onItemClick(Landroid/widget/AdapterView;Landroid/view/View;IJ)V");
        ContactFragment.onItemClick17(fragment, parent, view, position, id);
    }
}
