/*
 * Click listener bound to one PopupMicroVideoRecordingDialog: each click reports the view to
 * MobileDispatcher.monitorListener and then calls PopupMicroVideoRecordingDialog.onRootClick with
 * the stored dialog and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MicroVideoPopupFifthClickListener implements View.OnClickListener {
    /**
     * Dialog passed to onRootClick on every click; set once through create and never reassigned.
     */
    private final PopupMicroVideoRecordingDialog popup;

    private MicroVideoPopupFifthClickListener(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog) {
        this.popup = popupMicroVideoRecordingDialog;
    }

    public static View.OnClickListener create(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog) {
        return new MicroVideoPopupFifthClickListener(popupMicroVideoRecordingDialog);
    }

    @Override
    public void onClick(View view) {
        // Built anew on each click, so no list is shared between events.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoRecordingDialog$$Lambda$5", "onClick", "onClick(Landroid/view/View;)V");
        PopupMicroVideoRecordingDialog.onRootClick(this.popup, view);
    }
}
