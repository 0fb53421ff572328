package com.selnotro.atwork.component.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * A confirm dialog: a message with cancel and confirm buttons; or, in the PROGRESS style, a title
 * over a progress bar.
 */
public class AlertDialogBuilder implements DialogAction {

    public enum DialogStyle {
        SIMPLE, PROGRESS
    }

    private final Context mContext;

    private DialogStyle mStyle;

    private CharSequence mTitle;

    private CharSequence mContent;

    private CharSequence mPositiveText;

    private CharSequence mNegativeText;

    private ComponentEventListener mConfirmListener;

    private FailureCallback mCancelListener;

    private boolean mCancelButton = true;

    private boolean mCancelable = true;

    private int mMax = 100;

    private ProgressBar mProgressBar;

    private DialogInterface.OnDismissListener mDismissListener;

    private DialogInterface.OnKeyListener mKeyListener;

    private AlertDialog mDialog;

    public AlertDialogBuilder(Context context) {
        this(context, DialogStyle.SIMPLE);
    }

    public AlertDialogBuilder(Context context, DialogStyle style) {
        mContext = context;
        mStyle = style;
    }

    public AlertDialogBuilder setStyle(DialogStyle style) {
        mStyle = style;
        return this;
    }

    public AlertDialogBuilder setContent(int resId) {
        mContent = mContext.getString(resId);
        return this;
    }

    public AlertDialogBuilder setContent(String content) {
        mContent = content;
        return this;
    }

    public AlertDialogBuilder setContentText(int resId) {
        return setContent(resId);
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setTitleText(int resId) {
        mTitle = mContext.getString(resId);
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Leaves the confirm button as the only way out.
     */
    public AlertDialogBuilder disableCancel() {
        mCancelButton = false;
        mCancelable = false;
        return this;
    }

    /** Only the confirm button, which closes the dialog. */
    public AlertDialogBuilder setOkOnly() {
        mCancelButton = false;
        return this;
    }

    /** Shows a progress bar, 0 to the max. */
    public AlertDialogBuilder withProgress() {
        mStyle = DialogStyle.PROGRESS;
        return this;
    }

    /** A cancel button, also in the PROGRESS style. */
    public AlertDialogBuilder withCancel() {
        mCancelButton = true;
        return this;
    }

    public AlertDialogBuilder setMax(int max) {
        mMax = max;
        return this;
    }

    public void setProgress(int progress) {
        if (null != mProgressBar) {
            mProgressBar.setProgress(progress);
        }
    }

    public AlertDialogBuilder setPositiveText(String text) {
        mPositiveText = text;
        return this;
    }

    public AlertDialogBuilder setNegativeText(String text) {
        mNegativeText = text;
        return this;
    }

    /**
     * Leaves the confirm button alone, which closes the dialog when nothing listens to it.
     */
    public AlertDialogBuilder hideCancelButton() {
        mCancelButton = false;
        return this;
    }

    public AlertDialogBuilder setConfirmText(int resId) {
        mPositiveText = mContext.getString(resId);
        return this;
    }

    public AlertDialogBuilder setCancelText(int resId) {
        mNegativeText = mContext.getString(resId);
        return this;
    }

    public AlertDialogBuilder setOnConfirmListener(ComponentEventListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mKeyListener = listener;
        return this;
    }

    public AlertDialogBuilder setConfirmListener(ComponentEventListener listener) {
        return setOnConfirmListener(listener);
    }

    /** The buttons and the content are put on the dialog when it shows; nothing to do before. */
    public void initButtons() {
    }

    public void initContent() {
    }

    public AlertDialogBuilder setCancelListener(FailureCallback listener) {
        mCancelListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setCancelable(mCancelable);
        if (null != mTitle) {
            builder.setTitle(mTitle);
        }
        if (DialogStyle.PROGRESS == mStyle) {
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(mMax);
            builder.setView(mProgressBar);
        } else {
            builder.setMessage(mContent);
            CharSequence positive = null == mPositiveText ? mContext.getString(android.R.string.ok) : mPositiveText;
            builder.setPositiveButton(positive, (dialog, which) -> {
                if (null != mConfirmListener) {
                    mConfirmListener.onEvent(this);
                }
            });
        }
        if (mCancelButton) {
            builder.setNegativeButton(null == mNegativeText ? mContext.getString(android.R.string.cancel) : mNegativeText, (dialog, which) -> {
                if (null != mCancelListener) {
                    mCancelListener.onFailure(this);
                }
            });
        }
        mDialog = builder.create();
        mDialog.setOnDismissListener(mDismissListener);
        mDialog.setOnKeyListener(mKeyListener);
        mDialog.show();
    }

    public void dismiss() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }
}
