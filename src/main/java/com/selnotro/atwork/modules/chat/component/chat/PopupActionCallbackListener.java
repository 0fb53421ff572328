/*
 * Forwards dialog component events to PopupMicroVideoRecordingDialog.onCameraFailConfirm, passing
 * the dialog and AlertDialogBuilder captured at creation together with the incoming DialogAction;
 * unlike the view listeners here, it makes no MobileDispatcher call.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.component.dialog.DialogAction;
import com.selnotro.atwork.component.dialog.DialogAction.ComponentEventListener;

final class PopupActionCallbackListener implements ComponentEventListener {
    /**
     * Builder handed back to onCameraFailConfirm on every event; both fields are fixed at
     * construction.
     */
    private final AlertDialogBuilder callback;
    private final PopupMicroVideoRecordingDialog popup;

    private PopupActionCallbackListener(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog, AlertDialogBuilder AlertDialogBuilder) {
        this.popup = popupMicroVideoRecordingDialog;
        this.callback = AlertDialogBuilder;
    }

    /**
     * Argument order is dialog first, then builder, matching the order onCameraFailConfirm
     * receives them.
     */
    public static ComponentEventListener create(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog, AlertDialogBuilder AlertDialogBuilder) {
        return new PopupActionCallbackListener(popupMicroVideoRecordingDialog, AlertDialogBuilder);
    }

    @Override
    public void onEvent(DialogAction action) {
        PopupMicroVideoRecordingDialog.onCameraFailConfirm(this.popup, this.callback, action);
    }
}
