/*
 * Handler for the right-hand More text in the QR code screen's title bar. After recording the
 * click through MobileDispatcher.monitorListener, it calls onMoreClick, which opens the save popup
 * only once the code bitmap has loaded. Every tap is recorded, including taps made before the
 * bitmap exists.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class QrcodeSaveClickListener implements View.OnClickListener {
    private final DiscussionQrcodeFragment owner;

    private QrcodeSaveClickListener(DiscussionQrcodeFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(DiscussionQrcodeFragment owner) {
        return new QrcodeSaveClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        List<Object> listener = new ArrayList();
        listener.add(view);
        MobileDispatcher.monitorListener(listener, "com/selnotro/atwork/modules/chat/fragment/DiscussionQrcodeFragment$$Lambda$2", "onClick", "onClick(Landroid/view/View;)V");
        this.owner.onMoreClick(view);
    }
}
