/*
 * Forwards a VpnHelper refresh result to BaseTemplateActionView.refreshTemplateActions. It pairs
 * the boolean from the helper with the message callback and list captured at creation. Unlike the
 * completion adapter, it keeps no chat session.
 */
package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage.ChatMessageCallback;
import com.selnotro.atwork.modules.vpn.VpnHelper.VpnRefreshCallback;

import java.util.List;

final class BaseTemplateActionRefreshCallback implements VpnRefreshCallback {
    private final BaseTemplateActionView view;
    private final ChatMessageCallback messageCallback;
    private final List messageList;

    private BaseTemplateActionRefreshCallback(BaseTemplateActionView view, ChatMessageCallback messageCallback, List messageList) {
        this.view = view;
        this.messageCallback = messageCallback;
        this.messageList = messageList;
    }

    public static VpnRefreshCallback create(BaseTemplateActionView view, ChatMessageCallback messageCallback, List messageList) {
        return new BaseTemplateActionRefreshCallback(view, messageCallback, messageList);
    }

    @Override
    public void onRefresh(boolean hasNew) {
        this.view.refreshTemplateActions(this.messageCallback, this.messageList, hasNew);
    }
}
