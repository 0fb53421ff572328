/*
 * Touch listener for the employee tree. It reports the view and MotionEvent to
 * MobileDispatcher.monitorListener, then returns whatever EmployeeTreeFragment.onTreeTouch returns
 * for the bound fragment.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class EmployeeTouchListener implements View.OnTouchListener {
    private final EmployeeTreeFragment fragment;

    private EmployeeTouchListener(final EmployeeTreeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnTouchListener create(final EmployeeTreeFragment fragment) {
        return new EmployeeTouchListener(fragment);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        List params = new ArrayList();
        params.add(view);
        params.add(motionEvent);
        MobileDispatcher.monitorListener(params, "com/selnotro/atwork/modules/contact/fragment/EmployeeTreeFragment$$Lambda$5", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Under View.OnTouchListener, returning true consumes the event, so the view's own touch
        // handling does not receive it.
        return EmployeeTreeFragment.onTreeTouch(this.fragment, view, motionEvent);
    }
}
