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
    private AlertDialog mDialog;
    private CharSequence mConfirmText;
    private CharSequence mCancelText;
    private ComponentEventListener mConfirmListener;
    private ComponentEventListener mCancelListener;

    public AlertDialogBuilder(Activity activity, DialogStyle style) {
        mBuilder = new AlertDialog.Builder(activity).setNegativeButton(android.R.string.cancel, null);
    }

    public AlertDialogBuilder(Activity activity) {
        this(activity, DialogStyle.SIMPLE);
    }

    public AlertDialogBuilder setContentText(int resId) {
        return setContent(resId);
    }

    public AlertDialogBuilder setConfirmText(int resId) {
        mConfirmText = mBuilder.getContext().getString(resId);
        return this;
    }

    public AlertDialogBuilder setCancelText(int resId) {
        mCancelText = mBuilder.getContext().getString(resId);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    /** The confirm button's listener; initButtons puts it on the button. */
    public AlertDialogBuilder setConfirmListener(ComponentEventListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelListener(ComponentEventListener listener) {
        mCancelListener = listener;
        return this;
    }

    /** Puts the texts and listeners given so far on the buttons. */
    public void initButtons() {
        if (null != mConfirmListener) {
            mBuilder.setPositiveButton(null == mConfirmText ? mBuilder.getContext().getString(android.R.string.ok) : mConfirmText,
                    (dialog, which) -> mConfirmListener.onEvent(this));
        }
        mBuilder.setNegativeButton(null == mCancelText ? mBuilder.getContext().getString(android.R.string.cancel) : mCancelText,
                null == mCancelListener ? null : (dialog, which) -> mCancelListener.onEvent(this));
    }

    /** The title and message are set as they are given; nothing is left to do for them. */
    public void initContent() {
    }

    public void dismiss() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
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
        mDialog = mBuilder.show();
    }
}
