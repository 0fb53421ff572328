package com.selnotro.atwork.modules.chat.listener;

/**
 * The chat screen as the row adapter sees it. The chat screen's members (its mode) come with it.
 */
public interface ChatSenderListener {
}
