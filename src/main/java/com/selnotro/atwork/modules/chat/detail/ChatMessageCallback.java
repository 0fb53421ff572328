/*
 * Binds a message and its SendResult to a ChatComponent.ChatStringListener, so that a string
 * reported later can be handled together with them.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.infrastructure.newmessage.SendResult;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.component.ChatComponent;

final class ChatMessageCallback implements ChatComponent.ChatStringListener {

    private final ChatDetailFragment fragment;

    private final PostMessage message;

    private final SendResult callbackData;

    private ChatMessageCallback(ChatDetailFragment fragment, PostMessage message, SendResult callbackData) {
        this.fragment = fragment;
        this.message = message;
        this.callbackData = callbackData;
    }

    public static ChatComponent.ChatStringListener create(ChatDetailFragment fragment, PostMessage message, SendResult callbackData) {
        return new ChatMessageCallback(fragment, message, callbackData);
    }

    @Override
    public void onCallbackResult(String result) {
        // handleAtProcess receives the message and send result captured at create time, followed
        // by the string from this callback; nothing here checks any of the three for null.
        fragment.handleAtProcess(message, callbackData, result);

    }

}
