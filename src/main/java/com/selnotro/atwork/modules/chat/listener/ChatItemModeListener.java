package com.selnotro.atwork.modules.chat.listener;

/** A chat row that can show the tick box of the multi-select mode. */
public interface ChatItemModeListener {

    void hideSelectMode();

    void showSelectMode();
}
