/*
 * Closes the screen when the back view is clicked: the click is reported to MobileDispatcher, then
 * the fragment's finish is called; SyncContactFailedFragment.initListeners installs it on the
 * title bar back button.
 */
package com.selnotro.atwork.modules.contact.listeners;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class SyncContactFailedBackListener implements View.OnClickListener {

    private final SyncContactFailedFragment fragment;

    private SyncContactFailedBackListener(SyncContactFailedFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SyncContactFailedFragment fragment) {
        return new SyncContactFailedBackListener(fragment);
    }

    @Override
    public void onClick(View view) {
        List<Object> mobileArgs = new ArrayList<Object>();
        mobileArgs.add(view);
        MobileDispatcher.monitorListener(mobileArgs, "com/selnotro/atwork/modules/contact/fragment/SyncContactFailedFragment$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
        // finish comes from the fragment's base class and runs only after the monitoring call
        // returns; onBackPressed in the fragment uses the same finish.
        fragment.finish();
    }

}
