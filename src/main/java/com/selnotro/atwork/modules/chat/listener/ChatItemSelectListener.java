package com.selnotro.atwork.modules.chat.listener;

/** A chat row that tells the chat of taps and long presses on it (and ticks itself in select mode). */
public interface ChatItemSelectListener {

    void setChatItemClickListener(ChatItemClickListener listener);

    void setChatItemLongClickListener(ChatItemLongClickListener listener);
}
