package com.selnotro.atwork.modules.chat.listener;

import com.selnotro.atwork.listener.ReSendListener;

/** A row of an own message, whose failed send can be tried again. */
public interface ChatItemActionListener {

    void setReSendListener(ReSendListener listener);
}
