/*
 * Forwards a VpnBooleanCallback result to ChatListDialogHandler.access$2900 together with the
 * ChatSession captured at creation. This tells the handler which session the boolean belongs to.
 */
package com.selnotro.atwork.modules.chat.detail;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.modules.vpn.util.VpnBooleanCallback;

final class VpnBooleanCallbackB implements VpnBooleanCallback {
    private final ChatListDialogHandler owner;
    private final ChatSession target;

    private VpnBooleanCallbackB(ChatListDialogHandler owner, ChatSession target) {
        this.owner = owner;
        this.target = target;
    }

    public static VpnBooleanCallback create(ChatListDialogHandler owner, ChatSession target) {
        return new VpnBooleanCallbackB(owner, target);
    }

    @Override
    public void onResult(boolean z) {
        ChatListDialogHandler.access$2900(this.owner, this.target, z);
    }
}
