package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

/** A tap on an image or a file reply of a bing. */
public interface BingMessageHandler {

    void previewImage(ImageChatMessage message);

    void openFile(FileChatMessage message);
}
