package com.selnotro.atwork.modules.chat.voice;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.utils.UnreadHelper;

/** Asks the session list to show the sessions as they now are. */
public class ChatRefreshHelper {

    public static void refresh() {
        refreshSessionList();
    }

    public static void refreshSessionList() {
        UnreadHelper.refreshUnreadCount(AtworkApplication.appContext);
    }
}
