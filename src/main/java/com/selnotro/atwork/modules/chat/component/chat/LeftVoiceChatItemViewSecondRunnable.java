/*
 * Wraps LeftVoiceChatItemView.onFileDownloadFail in a Runnable that marks thread start and end for
 * MobileDispatcher around the call.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

final class LeftVoiceChatItemViewSecondRunnable implements Runnable {

    /**
     * 持有的itemView实体
     */
    private final LeftVoiceChatItemView itemView;

    private LeftVoiceChatItemViewSecondRunnable(LeftVoiceChatItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * Each call returns a new Runnable. It schedules nothing itself and runs on whatever thread
     * the caller posts it to.
     */
    public static Runnable create(LeftVoiceChatItemView itemView) {
        return new LeftVoiceChatItemViewSecondRunnable(itemView);
    }


    @Override
    public void run() {
        MobileDispatcher.CloudwiseThreadStart();
        itemView.onFileDownloadFail();
        MobileDispatcher.CloudwiseThreadEnd("java.lang.Runnable", "run");
    }
}
