/*
 * Takes a message list loaded by ChatMessageStore and hands it to
 * SessionItemView.refreshSessionList. The session id captured at creation is passed with it as the
 * first argument.
 */
package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.modules.chat.data.ChatMessageStore;

import java.util.List;

final class SessionItemListCallback implements ChatMessageStore.ListCallback {
    private final SessionItemView view;
    /**
     * Held here because onListLoaded supplies only the list, not the session it was loaded for.
     */
    private final String sessionId;

    private SessionItemListCallback(SessionItemView view, String sessionId) {
        this.view = view;
        this.sessionId = sessionId;
    }

    public static ChatMessageStore.ListCallback create(SessionItemView view, String sessionId) {
        return new SessionItemListCallback(view, sessionId);
    }

    @Override
    public void onListLoaded(List postMessageList) {
        // The raw list goes through as is, with no type check on its elements.
        this.view.refreshSessionList(this.sessionId, postMessageList);
    }
}
