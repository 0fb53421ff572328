/*
 * Passes each list that AppDataCache reports as loaded straight to the fragment's
 * openChatItemsInBrowser; the listener holds no state except the fragment given to create.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.manager.AppDataCache;

import java.util.List;

final class ChatListCallback implements AppDataCache.Listener {

    private final ChatDetailFragment fragment;

    private ChatListCallback(ChatDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static AppDataCache.Listener create(ChatDetailFragment fragment) {
        return new ChatListCallback(fragment);
    }

    @Override
    public void onListLoaded(List list) {
        fragment.openChatItemsInBrowser(list);

    }

}
