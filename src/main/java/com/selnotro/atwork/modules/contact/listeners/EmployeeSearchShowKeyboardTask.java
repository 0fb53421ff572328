/*
 * Runnable posted by requestSearchFocus 100 ms after resume. It focuses searchInput and forces the
 * soft keyboard open. MobileDispatcher's thread start and end calls wrap the work.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class EmployeeSearchShowKeyboardTask implements Runnable {

    private final EmployeeSearchFragment fragment;

    private EmployeeSearchShowKeyboardTask(EmployeeSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(EmployeeSearchFragment fragment) {
        return new EmployeeSearchShowKeyboardTask(fragment);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        Context context = fragment.getActivity();
        // getActivity() returns null once the fragment is detached. In that case neither focus nor
        // keyboard is requested.
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            fragment.searchInput.requestFocus();
            imm.showSoftInput(fragment.searchInput, InputMethodManager.SHOW_FORCED);
        }
        // Called on both paths, so it always pairs with the start call above.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

}
