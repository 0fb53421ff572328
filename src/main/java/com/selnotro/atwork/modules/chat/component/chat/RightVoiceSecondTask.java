/*
 * Runnable that calls the static RightVoiceChatItemView.stopAnimation on its captured row view,
 * bracketed by the MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class RightVoiceSecondTask implements Runnable {

    private final RightVoiceChatItemView rightVoiceView;

    private RightVoiceSecondTask(RightVoiceChatItemView rightVoiceView) {
        this.rightVoiceView = rightVoiceView;
    }

    public static Runnable create(RightVoiceChatItemView rightVoiceView) {
        return new RightVoiceSecondTask(rightVoiceView);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        RightVoiceChatItemView.stopAnimation(rightVoiceView);
        // The end call names java.lang.Runnable and run, the interface and method being executed.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
