/*
 * Touch listener for the search area. It reports the view and MotionEvent to
 * MobileDispatcher.monitorListener, then returns whatever EmployeeTreeFragment.onSearchTouch
 * returns for the bound fragment.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeTouchListener2 implements View.OnTouchListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeTouchListener2(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnTouchListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeTouchListener2(fragment);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        List params = new ArrayList();
        params.add(view);
        params.add(motionEvent);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/EmployeeTreeFragment$$Lambda$9", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Under View.OnTouchListener, a true result consumes the event, so the view's own touch
        // handling does not receive it.
        return EmployeeTreeFragment.onSearchTouch(this.fragment, view, motionEvent);
    }
}
