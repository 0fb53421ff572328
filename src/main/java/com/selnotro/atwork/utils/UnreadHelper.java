package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** The unread count that the main screen's chat tab shows. */
public class UnreadHelper {

    public static final String ACTION_REFRESH_UNREAD = "ACTION_REFRESH_UNREAD";

    /** Asks the screens that show the unread count to count again. */
    public static void refreshUnreadCount(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH_UNREAD));
    }
}
