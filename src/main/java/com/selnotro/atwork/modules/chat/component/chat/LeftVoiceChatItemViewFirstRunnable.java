/*
 * Wraps a call to LeftVoiceChatItemView.onFinish in a Runnable, bracketing it with the
 * MobileDispatcher thread start and end markers.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class LeftVoiceChatItemViewFirstRunnable implements Runnable {

    /**
     * 持有的itemView实体
     */
    private final LeftVoiceChatItemView itemView;

    private LeftVoiceChatItemViewFirstRunnable(LeftVoiceChatItemView itemView) {
        this.itemView = itemView;
    }


    public static Runnable create(LeftVoiceChatItemView itemView) {
        return new LeftVoiceChatItemViewFirstRunnable(itemView);
    }

    @Override
    public void run() {
        // Start is marked before onFinish and end after it, with no try/finally around the call.
        // The end marker is therefore sent only when onFinish returns normally.
        MobileDispatcher.CloudwiseThreadStart();
        itemView.onFinish();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }


}
