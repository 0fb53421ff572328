/*
 * Sends focus changes from a watched view straight to ChatDetailInputView.onFocusChange, passing
 * both the view and its new focus state.
 */
package com.selnotro.atwork.modules.chat.component;

import android.view.View;

final class ChatDetailInputFocusListener implements View.OnFocusChangeListener {
    private final ChatDetailInputView inputView;

    private ChatDetailInputFocusListener(ChatDetailInputView inputView) {
        this.inputView = inputView;
    }

    public static View.OnFocusChangeListener create(ChatDetailInputView inputView) {
        return new ChatDetailInputFocusListener(inputView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // No monitoring report is made here, unlike the click and touch listeners.
        this.inputView.onFocusChange(v, hasFocus);
    }
}
