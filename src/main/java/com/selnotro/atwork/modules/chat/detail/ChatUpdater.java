package com.selnotro.atwork.modules.chat.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that shows a chat and follows its events: voice playback starting and stopping, and
 * recalled messages.
 */
public abstract class ChatUpdater extends BaseFragment {

    private static final List<ChatUpdater> sUpdaters = new ArrayList<>();

    /** Tells every open chat that a voice started playing. */
    public static void onVoicePlayStart() {
        notifyVoiceEvent();
    }

    /** Tells every open chat that the voice stopped. */
    public static void onVoicePlayStop() {
        notifyVoiceEvent();
    }

    private static void notifyVoiceEvent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ChatUpdater updater : new ArrayList<>(sUpdaters)) {
                updater.onVoiceEvent();
            }
        });
    }

    /** Hands a recall to every open chat. */
    public static void notifyUndoEvent(UndoEventMessage message) {
        for (ChatUpdater updater : new ArrayList<>(sUpdaters)) {
            updater.onEventReceived(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sUpdaters.add(this);
    }

    @Override
    public void onDestroy() {
        sUpdaters.remove(this);
        super.onDestroy();
    }

    public void onVoiceEvent() {
    }

    public void onEventReceived(UndoEventMessage undoEventMessage) {
    }

    /** The screen is covered by another one of the chat. */
    public void onHidden() {
    }

    public void onShown() {
    }

    /** Closes the screen; animated with the screen's slide. */
    public void finish(boolean animated) {
        finish();
        if (animated && null != mActivity) {
            mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    public void toast(int resId) {
        ToastUtils.showToast(resId);
    }

    public void toastInUiThread(int resId) {
        new Handler(Looper.getMainLooper()).post(() -> toast(resId));
    }

    public String getStrings(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** Opens a screen that slides in from the right. */
    public void startActivityWithTransition(Intent intent, boolean animated) {
        startActivity(intent);
        if (animated && null != mActivity) {
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /** Tells the user why the chat can't be used any more. */
    public void showInvalidTip(String tip) {
        ToastUtils.showToast(tip);
    }
}
