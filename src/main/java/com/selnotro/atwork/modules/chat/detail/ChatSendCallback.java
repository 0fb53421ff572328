/*
 * Ties a message to a MessageSaver.Listener, so that when the result arrives, the fragment's
 * afterMutlipartmesaageUpLoad gets both that message and the SendResult. The message is fixed at
 * create time, so each message needs its own instance.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.infrastructure.newmessage.SendResult;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.modules.chat.data.MessageSaver;

final class ChatSendCallback implements MessageSaver.Listener {

    private final ChatDetailFragment fragment;

    private final PostMessage message;

    private ChatSendCallback(ChatDetailFragment fragment, PostMessage message) {
        this.fragment = fragment;
        this.message = message;
    }

    public static MessageSaver.Listener create(ChatDetailFragment fragment, PostMessage message) {
        return new ChatSendCallback(fragment, message);
    }

    @Override
    public void onSendResult(SendResult result) {
        fragment.afterMutlipartmesaageUpLoad(message, result);

    }
}
