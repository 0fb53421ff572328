package com.selnotro.atwork.modules.chat.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/** Taps on the rows of a chat. */
public interface ChatItemClickListener {

    void onAvatarClick(String userId, String domainId);

    void onAvatarLongClick(String userId, String domainId);

    /** A tap anywhere on a row. */
    void onItemViewClick();

    /** viewId tells the row apart, so a second tap on the same row reads as a double tap. */
    void onTextClick(TextChatMessage message, String viewId);
}
