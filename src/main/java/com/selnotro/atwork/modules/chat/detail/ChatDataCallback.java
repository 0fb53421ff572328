/*
 * Forwards every ChatMessageStore data change to the fragment's handleLoadChatMessage, passing
 * both lists unchanged; instances come only from create, and each keeps a final reference to its
 * one fragment.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.modules.chat.data.ChatMessageStore;

import java.util.List;

final class ChatDataCallback implements ChatMessageStore.DataListener {

    private final ChatDetailFragment fragment;

    private ChatDataCallback(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static ChatMessageStore.DataListener create(ChatDetailFragment fragment) {
        return new ChatDataCallback(fragment);
    }

    @Override
    public void onDataChanged(List perform, List added) {
        fragment.handleLoadChatMessage(perform, added);

    }
}
