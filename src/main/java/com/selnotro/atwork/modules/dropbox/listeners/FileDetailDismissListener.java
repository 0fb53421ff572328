/*
 * Forwards a dialog's dismissal to DialogHolder's static access$1900, passing the DialogHolder and
 * AlertDialogBuilder captured at creation along with the dismissed dialog; no monitoring call is
 * made.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.content.DialogInterface;

import com.selnotro.atwork.component.dialog.AlertDialogBuilder;

final class FileDetailDismissListener implements DialogInterface.OnDismissListener {
    private final DialogHolder holder;

    private final AlertDialogBuilder listener;

    private FileDetailDismissListener(DialogHolder holder2, AlertDialogBuilder listener2) {
        holder = holder2;
        listener = listener2;
    }

    /**
     * Both arguments are stored as given and reused on each dismissal.
     */
    public static DialogInterface.OnDismissListener create(DialogHolder holder2, AlertDialogBuilder listener2) {
        return new FileDetailDismissListener(holder2, listener2);
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        DialogHolder.access$1900(holder, listener, dialog);
    }
}
