/*
 * Click listener for an action on a contact info item. It captures the item view, its text and a
 * PersonalInfoFragment callback. On click it reports the event to MobileDispatcher under the
 * "$$Lambda$1" name, then forwards all three values and the clicked view to
 * ContactInfoItemView.onActionClick.
 */
package com.selnotro.atwork.modules.contact.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.modules.contact.listeners.PersonalInfoFragment;

import java.util.ArrayList;
import java.util.List;

final class ContactInfoItemActionListener implements View.OnClickListener {
    private final ContactInfoItemView itemView;
    private final String text;
    /**
     * Passed through unchanged to onActionClick; this class never calls it itself.
     */
    private final PersonalInfoFragment callback;

    private ContactInfoItemActionListener(ContactInfoItemView itemView, String text, PersonalInfoFragment callback) {
        this.itemView = itemView;
        this.text = text;
        this.callback = callback;
    }

    public static View.OnClickListener create(ContactInfoItemView itemView, String text, PersonalInfoFragment callback) {
        return new ContactInfoItemActionListener(itemView, text, callback);
    }

    @Override
    public void onClick(View v) {
        //report the click to the monitoring agent
        List<Object> views = new ArrayList<>();
        views.add(v);
        MobileDispatcher.monitorListener(views, "com/selnotro/atwork/modules/contact/component/ContactInfoItemView$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");

        ContactInfoItemView.onActionClick(itemView, text, callback, v);
    }
}
