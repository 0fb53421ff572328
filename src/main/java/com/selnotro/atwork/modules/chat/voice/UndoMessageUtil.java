/*
 * Picks the recalled-message line by sender: the login user gets the by-me string, and anyone else
 * gets the by-other string filled with the display name, including a message whose from is null.
 */
package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.manager.UserManager;

/**
 * The line a chat shows in place of a recalled message.
 */
public class UndoMessageUtil {

    public static String getUndoContent(Context context, PostMessage message) {
        // from is checked first, so equals is never called on a null sender.
        if (null != message.from && message.from.equals(UserManager.getInstance().getLoginUserId(context))) {
            return context.getString(R.string.undo_message_by_me);
        }
        return context.getString(R.string.undo_message_by_other, message.mDisplayName);
    }
}
