/*
 * Click listener bound to one PopupMicroVideoRecordingDialog: each click reports the view to
 * MobileDispatcher.monitorListener and then calls PopupMicroVideoRecordingDialog.onHistoryClick
 * with the stored dialog and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MicroVideoPopupFourthClickListener implements View.OnClickListener {
    /**
     * Dialog passed to onHistoryClick on every click; set once through create and never
     * reassigned.
     */
    private final PopupMicroVideoRecordingDialog popup;

    private MicroVideoPopupFourthClickListener(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog) {
        this.popup = popupMicroVideoRecordingDialog;
    }

    public static View.OnClickListener create(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog) {
        return new MicroVideoPopupFourthClickListener(popupMicroVideoRecordingDialog);
    }

    @Override
    public void onClick(View view) {
        // The monitor call runs first, so if it throws, onHistoryClick is not reached for that
        // click.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoRecordingDialog$$Lambda$4", "onClick", "onClick(Landroid/view/View;)V");
        PopupMicroVideoRecordingDialog.onHistoryClick(this.popup, view);
    }
}
