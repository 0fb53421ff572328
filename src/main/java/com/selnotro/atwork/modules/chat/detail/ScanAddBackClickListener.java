/*
 * Back button handler for GroupScanAddFragment. The click is recorded with
 * MobileDispatcher.monitorListener, then onBackPressed finishes the screen. Whatever onBackPressed
 * returns is dropped, so this path does not depend on its meaning.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ScanAddBackClickListener implements View.OnClickListener {
    private final GroupScanAddFragment owner;

    private ScanAddBackClickListener(GroupScanAddFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(GroupScanAddFragment owner) {
        return new ScanAddBackClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        List<Object> listener = new ArrayList();
        listener.add(view);
        MobileDispatcher.monitorListener(listener, "com/selnotro/atwork/modules/chat/fragment/DiscussionScanAddFragment$$Lambda$1", "onClick", "onClick(Landroid/view/View;)V");
        this.owner.onBackPressed();
    }
}
