/*
 * Callback that holds a chat article and a position until a list result arrives, then passes all
 * three to WebViewActivity.showSharePopup.
 */
package com.selnotro.atwork.modules.app.activity;

import com.selnotro.atwork.manager.CallbackHolder;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;

import java.util.List;

final class ChatListCallback implements CallbackHolder.ListCallbackType {

    private final WebViewActivity activity;
    private final ChatArticle chatPost;
    private final int position;

    @Override
    public void onListResult(List list) {
        // The list is passed as a raw List with no checks, so its element type is whatever the
        // caller of onListResult supplies.
        activity.showSharePopup(chatPost, position, list);
    }

    private ChatListCallback(WebViewActivity activity, ChatArticle chatPost, int position) {
        this.activity = activity;
        this.chatPost = chatPost;
        this.position = position;
    }

    public static CallbackHolder.ListCallbackType create(WebViewActivity activity, ChatArticle chatPost, int position) {
        return new ChatListCallback(activity, chatPost, position);
    }
}
