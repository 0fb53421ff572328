/*
 * Stateless click listener: each click reports the view to MobileDispatcher.monitorListener and
 * then calls the static PopupMicroVideoRecordingDialog.onBottomBarClick with only the clicked
 * view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MicroVideoPopupSeventhClickListener implements View.OnClickListener {
    /**
     * No dialog is stored, so one shared instance serves every caller and create always returns
     * it.
     */
    private static final MicroVideoPopupSeventhClickListener instance = new MicroVideoPopupSeventhClickListener();

    private MicroVideoPopupSeventhClickListener() {
    }

    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoRecordingDialog$$Lambda$7", "onClick", "onClick(Landroid/view/View;)V");
        PopupMicroVideoRecordingDialog.onBottomBarClick(view);
    }
}
