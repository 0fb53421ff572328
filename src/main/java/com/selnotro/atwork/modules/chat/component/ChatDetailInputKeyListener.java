/*
 * Shared, stateless key listener that delegates to the static ChatDetailInputView.onKey and
 * returns its result.
 */
package com.selnotro.atwork.modules.chat.component;

import android.view.KeyEvent;
import android.view.View;

final class ChatDetailInputKeyListener implements View.OnKeyListener {
    /**
     * A single instance is enough because no view reference is held.
     */
    private static final ChatDetailInputKeyListener INSTANCE = new ChatDetailInputKeyListener();

    private ChatDetailInputKeyListener() {
    }

    public static View.OnKeyListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Under Android's OnKeyListener contract, returning true marks the key event as consumed.
        return ChatDetailInputView.onKey(v, keyCode, event);
    }
}
