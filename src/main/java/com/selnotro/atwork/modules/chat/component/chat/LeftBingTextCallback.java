/*
 * Adapts a one-argument result callback into a call on LeftBingTextChatItemView, pairing each
 * result with a text fixed when the callback is created.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.selnotro.atwork.manager.callback.AsyncCallback;

final class LeftBingTextCallback implements AsyncCallback {


    private final LeftBingTextChatItemView leftBingTextView;
    private final String                   text;

    private LeftBingTextCallback(LeftBingTextChatItemView leftBingTextView, String text) {
        this.leftBingTextView = leftBingTextView;
        this.text = text;
    }

    public static AsyncCallback create(LeftBingTextChatItemView leftBingTextView, String text) {
        return new LeftBingTextCallback(leftBingTextView, text);
    }

    @Override
    public void onResult(Object o) {
        // The untyped result is cast to Boolean, so a result of any other type throws
        // ClassCastException here. The view and the stored text go to
        // LeftBingTextChatItemView.access$3600 unchanged.
        LeftBingTextChatItemView.access$3600(leftBingTextView, text, (Boolean) o);
    }
}
