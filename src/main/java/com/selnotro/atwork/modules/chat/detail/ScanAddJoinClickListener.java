/*
 * Join button handler for GroupScanAddFragment. It records the click through
 * MobileDispatcher.monitorListener, then calls onJoinClick, where the fast-click check and the
 * canClick flag decide whether a join request is really sent. Every tap is recorded, including
 * those onJoinClick ignores.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class ScanAddJoinClickListener implements View.OnClickListener {
    private final GroupScanAddFragment owner;

    private ScanAddJoinClickListener(GroupScanAddFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(GroupScanAddFragment owner) {
        return new ScanAddJoinClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        List<Object> listener = new ArrayList();
        listener.add(view);
        MobileDispatcher.monitorListener(listener, "com/selnotro/atwork/modules/chat/fragment/DiscussionScanAddFragment$$Lambda$2", "onClick", "onClick(Landroid/view/View;)V");
        this.owner.onJoinClick(view);
    }
}
