/*
 * Builds a title-less dialog from the app's alert layout and wires its cancel and confirm views in
 * the constructor. Each button first dismisses and then calls its listener with this dialog.
 * Confirm also sets confirmed to true before dismissing, which lets a dismiss listener tell
 * confirm from other ways out. The setters return this for chaining.
 */
package com.selnotro.atwork.component.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The app's alert: an optional title, a message, cancel and confirm. A button closes the dialog,
 * then tells its listener; {@link #confirmed} records that confirm was tapped.
 */
public class AtworkAlertDialog extends Dialog {

    public enum Type {
        SIMPLE, CLASSIC
    }

    public interface OnButtonClickListener {
        void onClick(AtworkAlertDialog dialog);
    }

    /**
     * Stays false for cancel, back or an outside tap. Nothing here resets it, so a dialog shown
     * again after a confirm still reads true.
     */
    public boolean confirmed;

    private final TextView mTitleView;
    private final TextView mContentView;
    private final TextView mCancelView;
    private final TextView mConfirmView;
    private OnButtonClickListener mConfirmListener;
    private OnButtonClickListener mCancelListener;

    public AtworkAlertDialog(Context context) {
        this(context, Type.SIMPLE);
    }

    public AtworkAlertDialog(Context context, Type type) {
        super(context);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_atwork_alert);
        mTitleView = findViewById(R.id.alert_title);
        mContentView = findViewById(R.id.alert_content);
        mCancelView = findViewById(R.id.alert_cancel);
        mConfirmView = findViewById(R.id.alert_confirm);
        // The dialog is dismissed before the callback, so a listener that opens another dialog
        // does so with this one already closing.
        mCancelView.setOnClickListener(v -> {
            dismiss();
            if (null != mCancelListener) {
                mCancelListener.onClick(this);
            }
        });
        mConfirmView.setOnClickListener(v -> {
            confirmed = true;
            dismiss();
            if (null != mConfirmListener) {
                mConfirmListener.onClick(this);
            }
        });
    }

    public AtworkAlertDialog setTitleText(String title) {
        mTitleView.setText(title);
        // Only this setter makes the title view visible; without it the title keeps whatever
        // visibility the layout gives it.
        mTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setContent(String content) {
        mContentView.setText(content);
        return this;
    }

    public AtworkAlertDialog setContent(int resId) {
        return setContent(getContext().getString(resId));
    }

    public AtworkAlertDialog setConfirmText(String text) {
        mConfirmView.setText(text);
        return this;
    }

    public AtworkAlertDialog setConfirmText(int resId) {
        return setConfirmText(getContext().getString(resId));
    }

    public AtworkAlertDialog hideCancelButton() {
        // GONE frees the button's space in the layout, and nothing in this class shows it again.
        mCancelView.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog setConfirmListener(OnButtonClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public AtworkAlertDialog setClickCancelListener(OnButtonClickListener listener) {
        mCancelListener = listener;
        return this;
    }
}
