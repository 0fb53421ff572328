/*
 * A spinner dialog that starts uncancelable and can show a message or close itself after a
 * timeout. A timed close is posted to a main-looper Handler. dismiss removes every pending post
 * before closing, so a timeout left over from an earlier show cannot close a later one.
 */
package com.selnotro.atwork.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * A spinner that blocks the screen while work runs, with an optional message.
 */
public class BlockingLoadingDialog extends Dialog {

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * calls show.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mMessageView;

    public BlockingLoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_loading2);
        setCancelable(false);
        mMessageView = findViewById(R.id.dialog_txt);
    }

    /**
     * Shows the spinner; timeoutMs above 0 dismisses it after that time.
     */
    public void show(boolean cancelable, long timeoutMs) {
        setCancelable(cancelable);
        show();
        if (timeoutMs > 0) {
            // Example: show(true, 3000) posts dismiss for 3 s later; a manual dismiss before then
            // removes that post.
            mHandler.postDelayed(this::dismiss, timeoutMs);
        }
    }

    public void show(boolean cancelable) {
        show(cancelable, 0);
    }

    public void show(int messageResId) {
        showWithMessage(getContext().getString(messageResId));
    }

    /**
     * Once set, the message stays visible, so a later show() or show(boolean) still shows the last
     * text.
     */
    public void showWithMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(View.VISIBLE);
        show();
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacksAndMessages(null);
        // Skips super.dismiss when the dialog is already closed, so repeated calls do nothing
        // more.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
