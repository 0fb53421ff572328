package com.selnotro.atwork.modules.chat.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/** Long presses on the rows of a chat, which open the message's menu. */
public interface ChatItemLongClickListener {

    void onTextLongClick(PostMessage message);
}
