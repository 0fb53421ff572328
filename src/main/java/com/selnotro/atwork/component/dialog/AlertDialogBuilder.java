package com.selnotro.atwork.component.dialog;

import android.content.DialogInterface;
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
    private int mConfirmText = android.R.string.ok;
    private int mCancelText = android.R.string.cancel;
    private ComponentEventListener mConfirmListener;
    private FailureCallback mCancelListener;
    private boolean mCancelHidden;

    public AlertDialogBuilder(Activity activity, DialogStyle style) {
        mBuilder = new AlertDialog.Builder(activity);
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
        mCancelHidden = true;
        mBuilder.setCancelable(false);
        return this;
    }

    /**
     * Leaves the confirm button alone, which closes the dialog when nothing listens to it.
     */
    public AlertDialogBuilder hideCancelButton() {
        mCancelHidden = true;
        return this;
    }

    public AlertDialogBuilder setConfirmText(int resId) {
        mConfirmText = resId;
        return this;
    }

    public AlertDialogBuilder setCancelText(int resId) {
        mCancelText = resId;
        return this;
    }

    public AlertDialogBuilder setOnConfirmListener(ComponentEventListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelListener(FailureCallback listener) {
        mCancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mBuilder.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        if (null != mConfirmListener || mCancelHidden) {
            mBuilder.setPositiveButton(mConfirmText, (dialog, which) -> {
                if (null != mConfirmListener) {
                    mConfirmListener.onEvent(this);
                }
            });
        }
        if (!mCancelHidden) {
            mBuilder.setNegativeButton(mCancelText, (dialog, which) -> {
                if (null != mCancelListener) {
                    mCancelListener.onFailure(this);
                }
            });
        }
        mBuilder.show();
    }
}
