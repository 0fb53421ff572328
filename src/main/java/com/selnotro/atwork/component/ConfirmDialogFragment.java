/*
 * Builds an AlertDialog with the content as its message, a cancel button that only closes it, and
 * an OK button that calls the listener when one is set. Content and listener live in plain fields
 * set before showing, not in fragment arguments. A fragment the system recreates after a restore
 * therefore comes back with both null: no message and no callback.
 */
package com.selnotro.atwork.component;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** A question with cancel and confirm; confirm runs the listener. */
public class ConfirmDialogFragment extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private String mContent;
    private OnConfirmListener mListener;

    public ConfirmDialogFragment setContent(String content) {
        mContent = content;
        return this;
    }

    public ConfirmDialogFragment setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(mContent)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (null != mListener) {
                        mListener.onConfirm();
                    }
                })
                .create();
    }
}
