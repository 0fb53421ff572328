package com.selnotro.atwork.modules.chat.listener;

import com.selnotro.atwork.modules.chat.detail.ChatDetailFragment;

/**
 * The chat screen as the row adapter sees it: whether it is in the multi-select mode.
 */
public interface ChatSenderListener {

    ChatDetailFragment.Mode getMode();
}
