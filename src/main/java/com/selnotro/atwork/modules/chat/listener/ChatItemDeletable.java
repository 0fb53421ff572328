package com.selnotro.atwork.modules.chat.listener;

/** A chat row that names the message it shows. */
public interface ChatItemDeletable {

    String getMsgId();
}
