/*
 * Hands an asynchronous Boolean result back to a LeftBingVoiceChatItemView, together with the chat
 * id bound in create, through the view's static access$3600 method.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.selnotro.atwork.manager.callback.AsyncCallback;

final class LeftBingVoiceChatItemCallback implements AsyncCallback {

    private final LeftBingVoiceChatItemView itemView;

    private final String chatId;

    private LeftBingVoiceChatItemCallback(LeftBingVoiceChatItemView view, String chatId) {

        this.itemView = view;
        this.chatId = chatId;
    }

    public static AsyncCallback create(LeftBingVoiceChatItemView view, String chatId) {
        return new LeftBingVoiceChatItemCallback(view, chatId);
    }

    @Override
    public void onResult(Object object) {
        // The result must be a Boolean, otherwise the cast throws ClassCastException.
        LeftBingVoiceChatItemView.access$3600(itemView, chatId, (Boolean) object);
    }
}
