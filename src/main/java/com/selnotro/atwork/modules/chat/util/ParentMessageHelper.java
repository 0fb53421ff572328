package com.selnotro.atwork.modules.chat.util;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ParentChatMessage;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;

/**
 * Keeps a message that holds others (a merged forward) stored as its child files change.
 */
public class ParentMessageHelper {

    public static void updateChildMessage(Context context, ParentChatMessage parent, FileChatMessage child) {
        ChatDaoService.getInstance().updateMessage(context, parent);
    }
}
