package com.selnotro.atwork.modules.chat.voice;

import android.text.TextUtils;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The title of a merged forward: whose chat it holds; and the merging of messages into one. */
public class MultipartMessageHelper {

    public static String getTitle(MultiPartChatMessage message) {
        if (null == message.mTitleNames || message.mTitleNames.isEmpty()) {
            return AtworkApplication.getResourceString(R.string.multipart_title_unknown);
        }
        return AtworkApplication.getResourceString(R.string.multipart_title, TextUtils.join(", ", message.mTitleNames));
    }

    /**
     * The messages merged into one to forward: a line "name: content" each, oldest first, titled
     * with their senders' names.
     */
    public static MultiPartChatMessage combine(List<ChatPostMessage> messages) {
        Collections.sort(messages);
        MultiPartChatMessage multipart = new MultiPartChatMessage();
        multipart.mBodyType = MessageType.Multipart;
        multipart.mTitleNames = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (ChatPostMessage message : messages) {
            if (!multipart.mTitleNames.contains(message.mDisplayName)) {
                multipart.mTitleNames.add(message.mDisplayName);
            }
            lines.add(message.mDisplayName + ": " + getLine(message));
        }
        multipart.mContent = TextUtils.join("\n", lines);
        return multipart;
    }

    /** A text as it shows, a file by its name, an image by its label (the messages that may be combined). */
    private static String getLine(ChatPostMessage message) {
        if (message instanceof TextChatMessage) {
            return ChatMessageFormatter.getContent((TextChatMessage) message);
        }
        if (message instanceof FileChatMessage) {
            return "[" + AtworkApplication.getResourceString(R.string.label_file_chat_pop) + "] " + ((FileChatMessage) message).name;
        }
        return "[" + AtworkApplication.getResourceString(R.string.label_image_chat_pop) + "]";
    }
}
