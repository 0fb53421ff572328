/*
 * SMS click listener for a contact info item. It keeps the Activity and the text given to create.
 * Each click is reported to MobileDispatcher under the "$$Lambda$3" name, then forwarded to
 * ContactInfoItemView.onSmsClick.
 */
package com.selnotro.atwork.modules.contact.component;

import android.app.Activity;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactInfoItemSmsListener implements View.OnClickListener {
    private final Activity activity;
    private final String text;

    private ContactInfoItemSmsListener(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static View.OnClickListener create(Activity activity, String text) {
        return new ContactInfoItemSmsListener(activity, text);
    }

    @Override
    public void onClick(View v) {
        //report the click to the monitoring agent
        List<Object> views = new ArrayList<>();
        views.add(v);
        MobileDispatcher.monitorListener(views, "com/selnotro/atwork/modules/contact/component/ContactInfoItemView$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");

        // The monitoring report always runs first, even if onSmsClick later fails.
        ContactInfoItemView.onSmsClick(activity, text, v);
    }
}
