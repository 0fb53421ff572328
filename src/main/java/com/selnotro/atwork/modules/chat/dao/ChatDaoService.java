/*
 * Wraps MessageDbService and ChatSessionRepository behind one shared instance. Every read goes
 * through query(), which runs the lookup on the ThreadPool executor and posts the result to the
 * main looper, always with an empty corrected list. Writes and batch operations run on the calling
 * thread. Each saved or deleted message is filed under the session id from sessionIdOf, which
 * compares the sender with the logged-in user.
 */
package com.selnotro.atwork.modules.chat.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.foreverht.db.service.repository.ChatSessionRepository;
import com.foreverht.db.service.repository.MessageDbService;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen's reads and writes of the stored messages. Reads run in the background and
 * answer on the main thread.
 */
public class ChatDaoService {

    private static final ChatDaoService sInstance = new ChatDaoService();

    public interface BatchCallback {
        void onFailed();

        void onSuccess();
    }

    /** Stored messages, oldest first, and the items shown besides them (none are stored). */
    public interface MessagesListener {
        void onMessagesLoaded(List<PostMessage> messages, List<PostMessage> correctedMessages);
    }

    public static ChatDaoService getInstance() {
        return sInstance;
    }

    /** The session's last count messages before the time (-1: the latest). */
    public void queryMessages(Context context, String sessionId, long before, int count, MessagesListener listener) {
        query(() -> MessageDbService.getInstance().queryMessages(sessionId, before, count), listener);
    }

    /** The count messages before the time: the older history that the screen pages in. */
    public void queryHistoryMessages(Context context, String sessionId, long before, int count, boolean withCorrected, MessagesListener listener) {
        queryMessages(context, sessionId, before, count, listener);
    }

    /** The message and the 20 before it and after it. */
    public void queryMessagesAround(Context context, String sessionId, String msgId, MessagesListener listener) {
        query(() -> {
            MessageDbService db = MessageDbService.getInstance();
            // When the message is not found, the latest 20 messages are returned instead, so the
            // screen still has something to show.
            PostMessage message = db.queryMessage(context, sessionId, msgId);
            List<PostMessage> messages = new ArrayList<>();
            if (null == message) {
                return db.queryMessages(sessionId, -1L, 20);
            }
            // The result is built in this order: up to 20 messages before the target's
            // deliveryTime, then the target itself, then up to 20 later ones.
            messages.addAll(db.queryMessages(sessionId, message.deliveryTime, 20));
            messages.add(message);
            // Every stored message of the session is loaded here, and only those with a
            // deliveryTime strictly later than the target's are kept, up to 20, in the order the
            // db returns them. Messages with the same deliveryTime as the target are left out, and
            // the loop still walks the whole list after 20 are added.
            List<PostMessage> later = db.queryMessages(sessionId, -1L, Integer.MAX_VALUE);
            int added = 0;
            for (PostMessage m : later) {
                if (m.deliveryTime > message.deliveryTime && added < 20) {
                    messages.add(m);
                    added++;
                }
            }
            return messages;
        }, listener);
    }

    private interface Query {
        List<PostMessage> run();
    }

    private void query(Query query, MessagesListener listener) {
        // The handler is bound to the main looper no matter which thread calls, so the listener
        // always runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        ThreadPool.getExecutor().execute(() -> {
            List<PostMessage> messages = query.run();
            // If query.run throws, the executor task ends before this post, and the listener is
            // never called.
            handler.post(() -> listener.onMessagesLoaded(messages, new ArrayList<>()));
        });
    }

    public void batchInsertMessages(List<PostMessage> messages, BatchCallback callback) {
        try {
            // Messages are saved one at a time. If a RuntimeException stops the loop partway, the
            // earlier saves stay and onFailed is reported; onSuccess runs only after every message
            // is saved. A RuntimeException thrown by onSuccess itself also lands in the catch and
            // triggers onFailed.
            for (PostMessage message : messages) {
                updateMessage(AtworkApplication.appContext, message);
            }
            callback.onSuccess();
        } catch (RuntimeException e) {
            callback.onFailed();
        }
    }

    public void batchDeleteMessages(List<PostMessage> messages, BatchCallback callback) {
        try {
            for (PostMessage message : messages) {
                // Each delete targets the message's deliveryId within the session worked out by
                // sessionIdOf, using the application context.
                MessageDbService.getInstance().deleteMessage(sessionIdOf(AtworkApplication.appContext, message), message.deliveryId);
            }
            callback.onSuccess();
        } catch (RuntimeException e) {
            callback.onFailed();
        }
    }

    /**
     * The whole voice message is saved again through updateMessage rather than writing a single
     * field.
     */
    public void updateVoicePlayed(VoiceChatMessage message) {
        updateMessage(AtworkApplication.appContext, message);
    }

    public void updateMessage(Context context, PostMessage message) {
        MessageDbService.getInstance().saveMessage(sessionIdOf(context, message), message);
    }

    public void updateSessionDb(ChatSession session) {
        ChatSessionRepository.getInstance().saveSession(session);
    }

    /** The chat a message belongs to: the discussion, or the other user of a one-to-one chat. */
    private static String sessionIdOf(Context context, PostMessage message) {
        // The login user's id is the receiver of equals, so a null sender gives false rather than
        // an exception.
        boolean own = LoginUserInfo.getInstance().getLoginUserId(context).equals(message.from);
        // Since == binds tighter than ||, a discussion message or one sent by the login user is
        // filed under message.to, and any other under message.from. With login user A, a
        // one-to-one message from A to B and one from B to A are both filed under B.
        return MessageSource.Discussion == message.mToType || own ? message.to : message.from;
    }
}
