/*
 * Back-arrow listener for ContactCommonListFragment: the view goes to
 * MobileDispatcher.monitorListener, then the fragment's onBackPressed runs, which calls finish
 * without setting a result.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ContactCommonListBackClickListener implements View.OnClickListener {
    private final ContactCommonListFragment fragment;

    private ContactCommonListBackClickListener(ContactCommonListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ContactCommonListFragment fragment) {
        return new ContactCommonListBackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> objList = new ArrayList<>();
        objList.add(view);
        MobileDispatcher.monitorListener(objList, "com/selnotro/atwork/modules/bing/fragment/ContactCommonListFragment$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");

        // The boolean returned by onBackPressed is ignored here. Because confirmSelection is never
        // reached, no selection is handed back.
        this.fragment.onBackPressed();
    }
}
