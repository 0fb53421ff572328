/*
 * Shows a four-state voice recorder as text: the main label follows Status, and the delete label
 * appears only in DONE and PLAYING. The view starts no recording or playback itself. Callers set
 * the click listeners, read getStatus to decide what a tap means, and report each step back
 * through startRecording, recordDone, play, stopPlay or reset. Every change goes through
 * setStatus, which stores the state and redraws both labels.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;

/**
 * The voice body of a new Bing: one button that records, stops, plays and stops playing in turn
 * (its text tells which), and a delete button once a recording is done.
 */
public class BingNewVoiceRecordView extends LinearLayout {

    public enum Status {
        STILL, RECORDING, DONE, PLAYING
    }

    private final TextView mMainView;
    private final TextView mDeleteView;
    private Status mStatus = Status.STILL;
    private int mDuration;

    public BingNewVoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mMainView = new TextView(context);
        mMainView.setId(R.id.bing_voice_record_main);
        // Padding is given in pixels and text size in scale-independent pixels, as these platform
        // setters take them.
        mMainView.setPadding(0, 48, 0, 24);
        mMainView.setTextSize(16);
        addView(mMainView);
        mDeleteView = new TextView(context);
        mDeleteView.setId(R.id.bing_voice_record_delete);
        mDeleteView.setText(R.string.delete);
        addView(mDeleteView);
        // Drawing once here gives the STILL record label before any state change happens.
        refresh();
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setMainClickListener(OnClickListener listener) {
        mMainView.setOnClickListener(listener);
    }

    public void setDeleteClickListener(OnClickListener listener) {
        mDeleteView.setOnClickListener(listener);
    }

    public void startRecording() {
        setStatus(Status.RECORDING);
    }

    /**
     * The duration is kept for the DONE label, which is formatted with it; reset sets it back to
     * 0.
     */
    public void recordDone(int duration) {
        mDuration = duration;
        setStatus(Status.DONE);
    }

    /**
     * A too-short or failed recording leaves nothing to play, so both of these return to STILL
     * exactly as reset does.
     */
    public void recordTooShort() {
        reset();
    }

    public void recordFailed() {
        reset();
    }

    public void play() {
        setStatus(Status.PLAYING);
    }

    public void stopPlay() {
        setStatus(Status.DONE);
    }

    public void reset() {
        mDuration = 0;
        setStatus(Status.STILL);
    }

    private void setStatus(Status status) {
        mStatus = status;
        refresh();
    }

    private void refresh() {
        switch (mStatus) {
            case RECORDING:
                mMainView.setText(R.string.bing_voice_recording);
                break;
            case DONE:
                mMainView.setText(getContext().getString(R.string.bing_voice_play, mDuration));
                break;
            case PLAYING:
                mMainView.setText(R.string.bing_voice_playing);
                break;
            default:
                mMainView.setText(R.string.bing_voice_record);
        }
        // Delete stays visible while playing, so a clip can be discarded mid-playback. In STILL
        // and RECORDING there is nothing to delete.
        mDeleteView.setVisibility(Status.DONE == mStatus || Status.PLAYING == mStatus ? VISIBLE : GONE);
    }
}
