/*
 * Click listener bound to one PopupMicroVideoRecordingDialog: each click reports the view to
 * MobileDispatcher.monitorListener and then calls PopupMicroVideoRecordingDialog.onCancelClick
 * with the stored dialog and the clicked view.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class MicroVideoPopupThirdClickListener implements View.OnClickListener {
    /**
     * Dialog passed to onCancelClick on every click; set once through create and never reassigned.
     */
    private final PopupMicroVideoRecordingDialog popup;

    private MicroVideoPopupThirdClickListener(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog) {
        this.popup = popupMicroVideoRecordingDialog;
    }

    public static View.OnClickListener create(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog) {
        return new MicroVideoPopupThirdClickListener(popupMicroVideoRecordingDialog);
    }

    @Override
    public void onClick(View view) {
        // A new list per click carries the view to the monitor; its strings are constants and do
        // not follow renames of this class.
        List<Object> trackList = new ArrayList<>();
        trackList.add(view);
        MobileDispatcher.monitorListener(trackList, "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoRecordingDialog$$Lambda$3", "onClick", "onClick(Landroid/view/View;)V");
        PopupMicroVideoRecordingDialog.onCancelClick(this.popup, view);
    }
}
