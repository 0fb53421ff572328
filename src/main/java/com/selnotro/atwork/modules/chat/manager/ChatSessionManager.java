package com.selnotro.atwork.modules.chat.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.foreverht.cache.MessageCache;
import com.foreverht.db.service.repository.ChatSessionRepository;
import com.foreverht.db.service.repository.DiscussionDbService;
import com.foreverht.db.service.repository.MessageDbService;
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.manager.DiscussionManager;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.detail.ChatUpdater;
import com.selnotro.atwork.modules.chat.model.ChatSessionBuilder;
import com.selnotro.atwork.modules.chat.service.ChatSessionNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The login user's chat sessions, kept on the device: opened from a contact or a discussion, updated by each message
 * sent or received. Changes go out as the local broadcast "SESSION_CHANGED" (extra
 * "DATA_SESSION"), each received message as "CHAT_MESSAGE_RECEIVED" (extra "DATA_NEW_MESSAGE").
 */
public class ChatSessionManager {

    private static final ChatSessionManager sInstance = new ChatSessionManager();

    public final Map<String, ChatSession> sessionMap = new HashMap<>();

    private final List<ChatSession> mSessions = new ArrayList<>();

    /** Whether the login user's sessions have been read from the device. */
    private boolean mLoaded;

    public static ChatSessionManager getInstance() {
        return sInstance;
    }

    /** The sessions, in the order they came; the list itself, so callers may add to it. */
    public List<ChatSession> getSessions() {
        load();
        return mSessions;
    }

    /** The session with this peer, or null; a null domain matches any. */
    public ChatSession getSession(String identifier, String domainId) {
        load();
        ChatSession session = sessionMap.get(identifier);
        if (null != session && null != domainId && null != session.mDomainId && !domainId.equals(session.mDomainId)) {
            return null;
        }
        return session;
    }

    /** Opens the session the builder describes, making it the first time. */
    public ChatSession enterSession(ChatSessionBuilder builder) {
        load();
        ChatSession session = sessionMap.get(builder.identifier);
        if (null == session) {
            session = new ChatSession();
            session.identifier = builder.identifier;
            session.type = builder.type;
            session.lastTimestamp = System.currentTimeMillis();
            add(session);
        }
        if (null != builder.name) {
            session.name = builder.name;
        }
        if (null != builder.avatar) {
            session.avatar = builder.avatar;
        }
        if (null != builder.domainId) {
            session.mDomainId = builder.domainId;
        }
        if (null != builder.orgId) {
            session.orgId = builder.orgId;
        }
        notifySessionChanged(session);
        return session;
    }

    /** Shows the session's chat. */
    public void openSession(Activity activity, ChatSession session) {
        activity.startActivity(ChatDetailActivity.createIntent(activity, session.identifier));
    }

    /** Takes the session and its messages away. */
    public void deleteSession(String identifier, boolean notify) {
        load();
        ChatSession session = sessionMap.remove(identifier);
        if (null == session) {
            return;
        }
        mSessions.remove(session);
        MessageCache.getInstance().removeMessages(identifier);
        ChatSessionRepository.getInstance().deleteSession(identifier);
        MessageDbService.getInstance().deleteMessages(identifier);
        if (notify) {
            ChatSessionNotifier.notifySession(session, null);
        }
    }

    /** Takes the session off the list; its messages go too when asked. */
    public void removeSession(String identifier, boolean deleteMessages, boolean notify) {
        load();
        ChatSession session = sessionMap.remove(identifier);
        if (null == session) {
            return;
        }
        mSessions.remove(session);
        ChatSessionRepository.getInstance().deleteSession(identifier);
        if (deleteMessages) {
            MessageCache.getInstance().removeMessages(identifier);
            MessageDbService.getInstance().deleteMessages(identifier);
        }
        if (notify) {
            ChatSessionNotifier.notifySession(session, null);
        }
    }

    /** A discussion's session takes the discussion's name, as the device knows it or the server tells. */
    private void nameDiscussionSession(Context context, ChatSession session) {
        Discussion known = DiscussionDbService.getInstance().queryDiscussion(session.identifier);
        if (null != known) {
            session.name = known.mName;
            return;
        }
        DiscussionManager.getInstance().queryDiscussion(context, session.identifier, new DiscussionAsyncNetService.DiscussionCallback2() {
            @Override
            public void onSuccess(Discussion discussion) {
                session.name = discussion.mName;
                notifySessionChanged(session);
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
    }

    /** Shows the message as the session's last one, counted as unread when asked. */
    public void updateSessionByMessage(ChatSession session, PostMessage message, boolean unread, boolean notifyOthers, boolean save) {
        updateSession(session, message, unread);
    }

    /** The session shows no last message. */
    public void emptySessionMessage(ChatSession session) {
        session.lastMessageText = "";
        notifySessionChanged(session);
    }

    /** Pins the session to the top of the list (1) or unpins it (0). */
    public void setTop(ChatSession session, int top) {
        session.top = top;
        notifySessionChanged(session);
    }

    /**
     * Files messages that the relay brought: each goes to the session of its peer (the sender, or
     * the discussion), counts as unread unless its chat shows or the login user sent it, and is
     * broadcast.
     */
    public void receiveMessages(Context context, String loginUserId, List<PostMessage> messages) {
        load();
        for (PostMessage message : messages) {
            boolean own = loginUserId.equals(message.from);
            boolean discussion = MessageSource.Discussion == message.mToType;
            String identifier = discussion || own ? message.to : message.from;
            if (message instanceof UndoEventMessage) {
                undoMessages(context, identifier, (UndoEventMessage) message);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_MESSAGE_LIST"));
                continue;
            }
            ChatSession session = sessionMap.get(identifier);
            if (null == session) {
                session = new ChatSession();
                session.identifier = identifier;
                session.type = discussion ? SessionType.Discussion : SessionType.User;
                session.name = discussion || own ? identifier : message.mDisplayName;
                session.avatar = discussion || own ? null : message.mDisplayAvatar;
                session.mDomainId = discussion || own ? message.mToDomain : message.mFromDomain;
                add(session);
                if (discussion) {
                    nameDiscussionSession(context, session);
                }
            }
            MessageCache.getInstance().addMessage(identifier, message);
            MessageDbService.getInstance().saveMessage(identifier, message);
            updateSession(session, message, !own && !session.visible);
            Intent intent = new Intent("CHAT_MESSAGE_RECEIVED");
            intent.putExtra("DATA_NEW_MESSAGE", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /** Marks the messages that the recall names as recalled, cached and kept, and tells the open chats. */
    public void undoMessages(Context context, String identifier, UndoEventMessage undo) {
        for (PostMessage message : MessageCache.getInstance().getMessages(identifier, Integer.MAX_VALUE)) {
            message.mUndo |= undo.isMsgUndo(message.deliveryId);
        }
        for (String id : undo.envelopIds) {
            PostMessage stored = MessageDbService.getInstance().queryMessage(context, identifier, id);
            if (null != stored) {
                stored.mUndo = true;
                MessageDbService.getInstance().saveMessage(identifier, stored);
            }
        }
        ChatUpdater.notifyUndoEvent(undo);
    }

    /** Shows the message as the session's last one; an unread one adds to its count. */
    public void updateSession(ChatSession session, PostMessage message, boolean unread) {
        session.lastTimestamp = message.deliveryTime;
        session.lastMessageText = message instanceof TextChatMessage ? ((TextChatMessage) message).text
                : message instanceof BingTextMessage ? ((BingTextMessage) message).mContent
                : message instanceof BingChatMessage ? ((BingChatMessage) message).getVoiceText() : "";
        if (unread) {
            session.unreadMessageIdSet.add(message.deliveryId);
        }
        notifySessionChanged(session);
    }

    /** The session of that identifier (a bing's) counts as read. */
    public void removeSessionNotice(String identifier) {
        ChatSession session = sessionMap.get(identifier);
        if (null != session && 0 < session.getUnreadNum()) {
            session.clearUnread();
            notifySessionChanged(session);
        }
    }

    /** Keeps the message in its session (its receiver's id) on the device. */
    public void saveMessage(Context context, PostMessage message) {
        MessageDbService.getInstance().saveMessage(message.to, message);
    }

    /** Keeps a changed message again. */
    public void refreshMessage(Context context, PostMessage message) {
        if (null != message) {
            saveMessage(context, message);
        }
    }

    /** Forgets the sessions of the user who logs out. */
    public void clear() {
        sessionMap.clear();
        mSessions.clear();
        MessageCache.getInstance().clear();
        mLoaded = false;
    }

    private void load() {
        if (!mLoaded) {
            mLoaded = true;
            for (ChatSession session : ChatSessionRepository.getInstance().queryAllSessions()) {
                add(session);
            }
        }
    }

    private void add(ChatSession session) {
        sessionMap.put(session.identifier, session);
        mSessions.add(session);
    }

    /** Keeps the session on the device and tells the screens. */
    private static void notifySessionChanged(ChatSession session) {
        ChatSessionRepository.getInstance().saveSession(session);
        ChatSessionNotifier.notifySession(session, null);
    }

    /** Pins (1) or unpins (0) the session with this id, when there is one. */
    public void setTopById(String identifier, int top) {
        load();
        ChatSession session = sessionMap.get(identifier);
        if (null != session) {
            setTop(session, top);
        }
    }

    /** Keeps the messages fetched from the server's history of the chat, the ones not kept yet. */
    public void addRoamingMessages(String identifier, MessageSource source, List<PostMessage> messages) {
        for (PostMessage message : messages) {
            MessageDbService.getInstance().saveMessage(identifier, message);
        }
    }
}
