package com.selnotro.atwork.modules.chat.detail;

import android.support.v4.app.DialogFragment;

/** A dialog that shows how a voice recording goes. */
public abstract class RecordDialogFragment extends DialogFragment {

    public enum RecordDialogState {
        RECORDING, CANCEL, TOO_SHORT
    }

    RecordDialogState mState = RecordDialogState.RECORDING;

    public void setState(RecordDialogState state) {
        mState = state;
        onStateChanged();
    }

    /** The finger moved up to the cancel area: letting go drops the recording. */
    public boolean isCancelled() {
        return RecordDialogState.CANCEL == mState;
    }

    protected abstract void onStateChanged();
}
