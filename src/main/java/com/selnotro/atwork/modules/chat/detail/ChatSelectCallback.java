/*
 * Receives the messages chosen through ChatMessageSender and passes that list unchanged to the
 * fragment's setResultData; each instance serves only the fragment given to create.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.modules.chat.voice.ChatMessageSender;

import java.util.List;

final class ChatSelectCallback implements ChatMessageSender.Listener {

    private final ChatDetailFragment fragment;

    private ChatSelectCallback(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static ChatMessageSender.Listener create(ChatDetailFragment fragment) {
        return new ChatSelectCallback(fragment);
    }

    @Override
    public void onSelected(List postMessageList) {
        fragment.setResultData(postMessageList);
    }
}
