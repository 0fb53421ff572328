package com.selnotro.atwork.modules.chat.voice;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.chat.detail.ChatUpdater;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;

import java.util.ArrayList;

/**
 * Keeps the names and avatars that the chat sessions show in step with their users' profiles, and
 * tells the open chats about the voice playing in them.
 */
public class ChatTopHelper {

    /** Every session with a user takes his profile as kept on the device. */
    public static void notifyRefresh() {
        for (ChatSession session : new ArrayList<>(ChatSessionManager.getInstance().getSessions())) {
            if (SessionType.User == session.type) {
                User user = UserManager.getInstance().queryUser(session.identifier);
                if (null != user) {
                    refresh(session, user);
                }
            }
        }
    }

    /** The session with the user, if there is one, takes his profile. */
    public static void updateSession(Context context, User user) {
        ChatSession session = ChatSessionManager.getInstance().getSession(user.mUserId, null);
        if (null != session) {
            refresh(session, user);
        }
    }

    private static void refresh(ChatSession session, User user) {
        if (!user.getShowName().equals(session.name) || (null != user.mAvatar && !user.mAvatar.equals(session.avatar))) {
            ChatSessionManager.getInstance().enterSession(ChatSessionBuilder.create(SessionType.User, user));
        }
    }

    static void onVoiceStopped() {
        ChatUpdater.onVoicePlayStop();
    }

    /** The session list sorts the pinned sessions first again. */
    public static void notifyTopChanged(Context context, ChatSession session) {
        ChatRefreshHelper.refreshSessionList();
    }
}
