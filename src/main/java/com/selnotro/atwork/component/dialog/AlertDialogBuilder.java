package com.selnotro.atwork.component.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A confirm dialog: a message with cancel and confirm buttons.
 */
public class AlertDialogBuilder implements DialogAction {

    public enum DialogStyle {
        SIMPLE
    }

    private final AlertDialog.Builder mBuilder;

    public AlertDialogBuilder(Activity activity, DialogStyle style) {
        mBuilder = new AlertDialog.Builder(activity).setNegativeButton(android.R.string.cancel, null);
    }

    public AlertDialogBuilder setContent(int resId) {
        mBuilder.setMessage(resId);
        return this;
    }

    public AlertDialogBuilder setContent(String content) {
        mBuilder.setMessage(content);
        return this;
    }

    public AlertDialogBuilder setTitleText(int resId) {
        mBuilder.setTitle(resId);
        return this;
    }

    /**
     * Leaves the confirm button as the only way out.
     */
    public AlertDialogBuilder disableCancel() {
        mBuilder.setNegativeButton(null, null).setCancelable(false);
        return this;
    }

    public AlertDialogBuilder setOnConfirmListener(ComponentEventListener listener) {
        mBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onEvent(this));
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}
