/*
 * Turns a VpnHelper completion signal into a call on BaseTemplateActionView. The factory captures
 * the view, chat session, message callback and message list. When onComplete fires, it hands all
 * three data values back to view.onTemplateComplete unchanged. Only the list reference is stored,
 * so the view sees whatever the list holds at that moment.
 */
package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.ChatMessageCallback;
import com.selnotro.atwork.modules.vpn.VpnHelper.VpnCallback;

import java.util.List;

final class BaseTemplateActionCompleteCallback implements VpnCallback {
    private final BaseTemplateActionView view;
    private final ChatSession chatSession;
    private final ChatMessageCallback callback;
    /**
     * Raw List type, so the element type is not checked here or passed on.
     */
    private final List messageList;

    private BaseTemplateActionCompleteCallback(BaseTemplateActionView view, ChatSession chatSession, ChatMessageCallback callback, List messageList) {
        this.view = view;
        this.chatSession = chatSession;
        this.callback = callback;
        this.messageList = messageList;
    }

    /**
     * The constructor is private, so callers only get the VpnCallback interface type from this
     * factory.
     */
    public static VpnCallback create(BaseTemplateActionView view, ChatSession chatSession, ChatMessageCallback callback, List messageList) {
        return new BaseTemplateActionCompleteCallback(view, chatSession, callback, messageList);
    }

    @Override
    public void onComplete() {
        this.view.onTemplateComplete(this.chatSession, this.callback, this.messageList);
    }
}
