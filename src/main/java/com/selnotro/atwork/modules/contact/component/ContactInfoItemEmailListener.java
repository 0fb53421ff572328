/*
 * Email click listener for a contact info item. It captures the item view, a BaseFragment and the
 * text shown in the row. On click it reports to MobileDispatcher and then calls
 * ContactInfoItemView.onEmailClick with the captured values and the clicked view.
 */
package com.selnotro.atwork.modules.contact.component;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

final class ContactInfoItemEmailListener implements View.OnClickListener {
    private final ContactInfoItemView itemView;
    private final BaseFragment support;
    private final String text;

    private ContactInfoItemEmailListener(ContactInfoItemView itemView, BaseFragment support, String text) {
        this.itemView = itemView;
        this.support = support;
        this.text = text;
    }


    public static View.OnClickListener create(ContactInfoItemView itemView, BaseFragment support, String text) {
        return new ContactInfoItemEmailListener(itemView, support, text);
    }

    @Override
    public void onClick(View v) {
        //report the click to the monitoring agent
        List<Object> views = new ArrayList<>();
        views.add(v);
        // The "$$Lambda$4" name keeps this report apart from the action, open and SMS listeners,
        // which use $1, $2 and $3.
        MobileDispatcher.monitorListener(views, "com/selnotro/atwork/modules/contact/component/ContactInfoItemView$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");

        ContactInfoItemView.onEmailClick(itemView, support, text, v);
    }
}
