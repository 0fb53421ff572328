package com.selnotro.atwork.utils;

import android.app.Activity;

import com.fsck.k9.activity.MessageList;
import com.selnotro.atwork.infrastructure.model.app.LocalApp;

/**
 * Opens the apps that live in the program itself: the bundled mail client.
 */
public class LocalAppLauncher {

    public static void launch(Activity activity, boolean newTask, LocalApp localApp) {
        activity.startActivity(MessageList.actionDisplayInbox(activity, localApp.mTitle));
    }
}
