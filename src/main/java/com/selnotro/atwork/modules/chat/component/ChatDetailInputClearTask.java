/*
 * Runnable that clears the ChatDetailInputView text through clearInput when it runs, bracketed by
 * MobileDispatcher thread start and end markers.
 */
package com.selnotro.atwork.modules.chat.component;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ChatDetailInputClearTask implements Runnable {
    private final ChatDetailInputView inputView;

    private ChatDetailInputClearTask(ChatDetailInputView inputView) {
        this.inputView = inputView;
    }

    public static Runnable create(ChatDetailInputView inputView) {
        return new ChatDetailInputClearTask(inputView);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        this.inputView.clearInput();
        // The end marker runs only if clearInput returns normally; an exception skips it.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
