/*
 * Runnable that calls the static RightVoiceChatItemView.startAnimation on its captured row view,
 * between MobileDispatcher's thread start and end calls.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class RightVoiceTask implements Runnable {

    private final RightVoiceChatItemView rightVoiceView;

    private RightVoiceTask(RightVoiceChatItemView rightVoiceView) {
        this.rightVoiceView = rightVoiceView;
    }

    public static Runnable create(RightVoiceChatItemView rightVoiceView) {
        return new RightVoiceTask(rightVoiceView);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        // Whichever thread runs this task makes the call; the task itself does nothing to switch
        // threads.
        RightVoiceChatItemView.startAnimation(rightVoiceView);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
