package com.selnotro.atwork.modules.bing.helper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.selnotro.atwork.AtworkApplication;

/**
 * Tells the open bing list to query again (totally) or only to redraw its rows (lightly).
 */
public class BingRefreshHelper {

    public static void refreshBingList() {
        send("ACTION_REFRESH_UI_TOTALLY");
    }

    public static void refreshBingListLightly() {
        send("ACTION_REFRESH_UI_ADAPTER");
    }

    private static void send(String action) {
        LocalBroadcastManager.getInstance(AtworkApplication.baseContext).sendBroadcast(new Intent(action));
    }
}
