/*
 * Click listener that opens something for a contact info item. It keeps the Activity and the item
 * text given to create. Each click is reported to MobileDispatcher under the "$$Lambda$2" name,
 * then passed to ContactInfoItemView.onOpenClick.
 */
package com.selnotro.atwork.modules.contact.component;

import android.app.Activity;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactInfoItemOpenListener implements View.OnClickListener {
    private final Activity activity;
    private final String text;

    private ContactInfoItemOpenListener(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static View.OnClickListener create(Activity activity, String text) {
        return new ContactInfoItemOpenListener(activity, text);
    }

    @Override
    public void onClick(View v) {
        //report the click to the monitoring agent
        List<Object> views = new ArrayList<>();
        views.add(v);
        MobileDispatcher.monitorListener(views, "com/selnotro/atwork/modules/contact/component/ContactInfoItemView$$Lambda$2", "onClick", "onClick(Landroid/view/View;)V");

        // The clicked view is passed along, but the item view itself is not held here; only the
        // activity and text reach the handler.
        ContactInfoItemView.onOpenClick(activity, text, v);
    }
}
