/*
 * Shows the recording tip as a single centered TextView with 24dp of padding. Its text follows
 * mState, which setState changes before calling onStateChanged.
 */
package com.selnotro.atwork.modules.chat.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnotro.atwork.R;

/** The recording dialog of the chat's hold-to-talk button: recording, release to cancel, too short. */
public class RecordDialogs extends RecordDialogFragment {

    private TextView mTipView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTipView = new TextView(getActivity());
        mTipView.setGravity(Gravity.CENTER);
        // Converts dp to pixels; on a display of density 2.0 this gives 48px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        mTipView.setPadding(padding, padding, padding, padding);
        // Applies a state that setState may have set before the view existed.
        onStateChanged();
        return mTipView;
    }

    @Override
    protected void onStateChanged() {
        // setState can run before onCreateView; the state is kept and applied once the view is
        // made.
        if (null == mTipView) {
            return;
        }
        switch (mState) {
            case CANCEL:
                mTipView.setText(R.string.record_release_to_cancel);
                break;
            case TOO_SHORT:
                mTipView.setText(R.string.record_too_short);
                break;
            // Covers RECORDING.
            default:
                mTipView.setText(R.string.record_slide_up_to_cancel);
        }
    }
}
