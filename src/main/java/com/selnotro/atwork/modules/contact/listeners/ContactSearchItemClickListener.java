/*
 * Click listener for one item in a SessionLoadTask's list. It binds the task and one ChatSession
 * at creation. On each click it reports the view to MobileDispatcher.monitorListener, then calls
 * ContactFragment.SessionLoadTask.access$1900 with that task, that session and the clicked view.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.model.ChatSession;

import java.util.ArrayList;
import java.util.List;

final class ContactSearchItemClickListener implements View.OnClickListener {

    private final ContactFragment.SessionLoadTask owner;
    /**
     * Fixed at creation. Every click on this item passes this same session object rather than one
     * looked up at click time.
     */
    private final ChatSession employee;

    private ContactSearchItemClickListener(ContactFragment.SessionLoadTask sessionLoadTask, ChatSession employee) {
        this.owner = sessionLoadTask;
        this.employee = employee;
    }

    public static View.OnClickListener create(ContactFragment.SessionLoadTask sessionLoadTask, ChatSession employee) {
        return new ContactSearchItemClickListener(sessionLoadTask, employee);
    }

    @Override
    public void onClick(final View view) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(view);
        MobileDispatcher.monitorListener(objectList, "com/selnotro/atwork/modules/contact/fragment/ContactFragment$4$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
        // The call comes after the monitor report, so the click is recorded even if the handler
        // throws.
        ContactFragment.SessionLoadTask.access$1900(owner, employee, view);
    }

}
