/*
 * Adapts a ContactFragment to a View.OnTouchListener. Each touch is reported to
 * MobileDispatcher.monitorListener with the view and the MotionEvent, in that order. It is then
 * forwarded to ContactFragment.access$4300.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactTouchListener implements View.OnTouchListener {

    private final ContactFragment fragment;

    private ContactTouchListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnTouchListener create(ContactFragment fragment) {
        return new ContactTouchListener(fragment);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(view);
        objectList.add(motionEvent);
        MobileDispatcher.monitorListener(objectList, "com/selnotro/atwork/modules/contact/fragment/ContactFragment$$Lambda$6", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // The boolean comes straight from the fragment. Under Android's touch contract, true
        // consumes the event and false lets the view handle it normally.
        return ContactFragment.access$4300(fragment, view, motionEvent);
    }

}
