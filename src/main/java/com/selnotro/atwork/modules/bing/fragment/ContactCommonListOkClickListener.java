/*
 * Handles the OK button of ContactCommonListFragment's picker. It reports the click, then checks
 * the fragment's selectedItems: if none are selected it shows a toast, otherwise it calls
 * confirmSelection.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

final class ContactCommonListOkClickListener implements View.OnClickListener {
    private final ContactCommonListFragment fragment;

    private ContactCommonListOkClickListener(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static View.OnClickListener create(ContactCommonListFragment fragment) {
        return new ContactCommonListOkClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> objList = new ArrayList<>();
        objList.add(view);
        // The clicked view is passed to MobileDispatcher.monitorListener before any action is
        // taken.
        MobileDispatcher.monitorListener(objList, "com/selnotro/atwork/modules/bing/fragment/ContactCommonListFragment$$Lambda$6", "onClick", "onClick(Landroid/view/View;)V");

        // Confirming with nothing selected shows a toast and keeps the screen open.
        if (this.fragment.selectedItems.size() == 0) {
            ToastUtils.showToast(this.fragment.getResources().getString(R.string.select_user_zero));
        } else {
            this.fragment.confirmSelection();
        }
    }
}
