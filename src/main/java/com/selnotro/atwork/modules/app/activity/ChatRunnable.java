/*
 * Deferred task that shares a captured chat article at a captured position through
 * WebViewActivity.shareToChat, between MobileDispatcher thread start and end calls.
 */
package com.selnotro.atwork.modules.app.activity;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle;

final class ChatRunnable implements Runnable {

    private final WebViewActivity activity;
    private final ChatArticle chatPost;
    private final int position;

    @Override
    public void run() {
        // Start and end bracket the work. If shareToChat throws, CloudwiseThreadEnd is skipped and
        // the exception leaves run.
        MobileDispatcher.CloudwiseThreadStart();
        activity.shareToChat(chatPost, position);
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }

    private ChatRunnable(WebViewActivity activity, ChatArticle chatPost, int position) {
        this.activity = activity;
        this.chatPost = chatPost;
        this.position = position;
    }

    public static Runnable create(WebViewActivity activity, ChatArticle chatPost, int position) {
        return new ChatRunnable(activity, chatPost, position);
    }
}
