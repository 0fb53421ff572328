/*
 * Hides the soft keyboard whenever the results list is touched. Each touch is first reported to
 * MobileDispatcher with the view and event. It then passes the fragment's activity and searchInput
 * to KeyboardUtils.hideKeyboard.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

final class EmployeeSearchTouchListener implements View.OnTouchListener {

    private final EmployeeSearchFragment fragment;

    private EmployeeSearchTouchListener(EmployeeSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnTouchListener create(EmployeeSearchFragment fragment) {
        return new EmployeeSearchTouchListener(fragment);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(view);
        objectList.add(motionEvent);
        MobileDispatcher.monitorListener(objectList, "com/selnotro/atwork/modules/contact/fragment/EmployeeSearchFragment$$Lambda$1", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        KeyboardUtils.hideKeyboard(fragment.getActivity(), fragment.searchInput);
        // Returns false so the touch is not consumed. The ListView still scrolls and delivers item
        // clicks to EmployeeSearchItemClickListener.
        return false;
    }

}
