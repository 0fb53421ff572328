package com.selnotro.atwork.modules.voip.call.agora.contract;

import com.selnotro.atwork.infrastructure.model.voip.CallState;

/** What the call tells the screen showing it; calls may come off the main thread. */
public interface CallViewListener {

    /** Members, their mute and video states or the speaker changed. */
    void refreshUi();

    void showMessage(String msg);

    void onCallStateChanged(CallState state);

    /** Seconds since the call connected. */
    void updateDuration(long duration);
}
