package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A message that holds other messages (a merged forward); a file inside one is kept under the
 * parent's id together with its own.
 */
public class ParentChatMessage extends ChatPostMessage {
}
