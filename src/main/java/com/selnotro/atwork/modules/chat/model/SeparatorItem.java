package com.selnotro.atwork.modules.chat.model;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

/**
 * The divider row above a chat's first unread message.
 */
public class SeparatorItem extends PostMessage {
}
