/*
 * Back button handler for DiscussionQrcodeFragment. It records the click with
 * MobileDispatcher.monitorListener, then calls the fragment's onBackPressed, which finishes the
 * screen. The boolean that onBackPressed returns is dropped here.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class QrcodeBackClickListener implements View.OnClickListener {
    private final DiscussionQrcodeFragment owner;

    private QrcodeBackClickListener(DiscussionQrcodeFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(DiscussionQrcodeFragment owner) {
        return new QrcodeBackClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        List<Object> listener = new ArrayList();
        listener.add(view);
        MobileDispatcher.monitorListener(listener, "com/selnotro/atwork/modules/chat/fragment/DiscussionQrcodeFragment$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
        this.owner.onBackPressed();
    }
}
