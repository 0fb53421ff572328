/*
 * Bridges a dialog's dismissal to a static handler on the fragment's dismiss callback type. It
 * passes the callback, dialog builder and Dropbox captured at creation, along with the dismissed
 * dialog interface.
 */
package com.selnotro.atwork.modules.dropbox.listeners;

import android.content.DialogInterface;

import com.selnotro.atwork.component.dialog.AlertDialogBuilder;
import com.selnotro.atwork.infrastructure.model.Dropbox;

final class DismissListener implements DialogInterface.OnDismissListener {
    private final SortedByTypeFragment.DismissCallback callback;
    private final AlertDialogBuilder component;
    private final Dropbox dropbox;

    private DismissListener(SortedByTypeFragment.DismissCallback dismissCallback, AlertDialogBuilder alertDialogBuilder, Dropbox dropbox) {
        callback = dismissCallback;
        component = alertDialogBuilder;
        this.dropbox = dropbox;
    }

    public static DialogInterface.OnDismissListener create(SortedByTypeFragment.DismissCallback dismissCallback, AlertDialogBuilder alertDialogBuilder, Dropbox dropbox) {
        return new DismissListener(dismissCallback, alertDialogBuilder, dropbox);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The handler is static, so the captured callback instance is passed in as its first
        // argument instead of being called directly.
        SortedByTypeFragment.DismissCallback.handleDismiss(callback, component, dropbox, dialog);
    }
}
