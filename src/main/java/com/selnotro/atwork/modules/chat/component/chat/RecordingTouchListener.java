/*
 * Drives recording from the record button: pressing starts it, sliding above the button arms
 * cancel, and releasing either cancels and deletes the clip or stops normally. The cancel state
 * lives in the owner's inCancelZone, which only move events set, and the tip text switches along
 * with it.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.view.MotionEvent;
import android.view.View;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RecordingTouchListener implements View.OnTouchListener {
    private final PopupMicroVideoRecordingDialog owner;

    private RecordingTouchListener(PopupMicroVideoRecordingDialog owner) {
        this.owner = owner;
    }

    public static View.OnTouchListener create(PopupMicroVideoRecordingDialog owner) {
        return new RecordingTouchListener(owner);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        list.add(event);
        MobileDispatcher.monitorListener(list,
                "com/selnotro/atwork/modules/chat/component/chat/PopupMicroVideoRecordingDialog$$Lambda$2", "onTouch",
                "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.recordPreview.startRecording();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release inside the cancel zone, recording is cancelled, its file deleted and the
            // UI reset; otherwise stopRecording ends it normally.
            if (owner.inCancelZone) {
                owner.recordPreview.cancelRecording();
                if (owner.recordPreview.getVideoRecordingFile() != null)
                    owner.recordPreview.getVideoRecordingFile().delete();
                owner.reset();
            } else {
                owner.recordPreview.stopRecording();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL && owner.recordPreview.isRecording()) {
            // Closing the popup after a finished recording also cancels the touch; that video is kept.
            owner.recordPreview.cancelRecording();
            if (owner.recordPreview.getVideoRecordingFile() != null)
                owner.recordPreview.getVideoRecordingFile().delete();
            owner.reset();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // getY is relative to the button, so a negative value means the finger is above its
            // top edge: y = -40 arms cancel, while y = 10 disarms it.
            if (event.getY() < 0) {
                owner.showReleaseToCancel();
                owner.inCancelZone = true;
            } else {
                owner.showMoveUpToCancel();
                owner.inCancelZone = false;
            }
        }
        // Every event is consumed, including DOWN, so the later MOVE and UP events keep coming to
        // this listener.
        return true;
    }
}
