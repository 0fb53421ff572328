/*
 * Runnable that refreshes the ChatDetailInputView input through updateInput when it runs, wrapped
 * in MobileDispatcher thread start and end markers.
 */
package com.selnotro.atwork.modules.chat.component;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class ChatDetailInputUpdateTask implements Runnable {
    private final ChatDetailInputView inputView;

    private ChatDetailInputUpdateTask(ChatDetailInputView inputView) {
        this.inputView = inputView;
    }

    public static Runnable create(ChatDetailInputView inputView) {
        return new ChatDetailInputUpdateTask(inputView);
    }

    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        this.inputView.updateInput();
        // Reached only if updateInput returns normally, so a throw leaves the start marker
        // unmatched.
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
