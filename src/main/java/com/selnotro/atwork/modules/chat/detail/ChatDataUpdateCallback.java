/*
 * A ChatMessageStore.DataListener that hands each change, with both lists exactly as received, to
 * the fragment's openChatMessageInBrowser; it is built only through create and keeps its one
 * fragment for its whole life.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.modules.chat.data.ChatMessageStore;

import java.util.List;

final class ChatDataUpdateCallback implements ChatMessageStore.DataListener {

    private final ChatDetailFragment fragment;

    private ChatDataUpdateCallback(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static ChatMessageStore.DataListener create(ChatDetailFragment fragment) {
        return new ChatDataUpdateCallback(fragment);
    }

    @Override
    public void onDataChanged(List perform, List added) {
        fragment.openChatMessageInBrowser(perform, added);
    }
}
