/*
 * Key listener for a dialog that routes each key event to
 * PopupMicroVideoRecordingDialog.onCameraFailKey, along with the dialog and AlertDialogBuilder it
 * was created with, and returns that method's answer unchanged.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selnotro.atwork.component.dialog.AlertDialogBuilder;

final class PopupKeyDownListener implements DialogInterface.OnKeyListener {
    private final AlertDialogBuilder callback;
    private final PopupMicroVideoRecordingDialog popup;

    private PopupKeyDownListener(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog, AlertDialogBuilder AlertDialogBuilder) {
        this.popup = popupMicroVideoRecordingDialog;
        this.callback = AlertDialogBuilder;
    }

    public static DialogInterface.OnKeyListener create(PopupMicroVideoRecordingDialog popupMicroVideoRecordingDialog, AlertDialogBuilder AlertDialogBuilder) {
        return new PopupKeyDownListener(popupMicroVideoRecordingDialog, AlertDialogBuilder);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Android treats a true result as the key being consumed, so whether the event reaches the
        // dialog's default handling is decided entirely by onCameraFailKey.
        return PopupMicroVideoRecordingDialog.onCameraFailKey(this.popup, this.callback, dialogInterface, keyCode, event);
    }
}
