/*
 * Polls the relay every POLL_INTERVAL ms for the logged-in user's new messages, turns each JSON
 * element into a typed chat message and hands the batch to the chat session manager on the main
 * thread. checkConnection starts one Poll and keeps it in a static field, and closeConnection
 * closes and clears it so a later checkConnection can start another. Each Poll run fetches on the
 * thread pool, then on the main looper delivers the messages, joins meetings others called the
 * user to, and schedules its own next run. close ends that chain.
 */
package com.selnotro.atwork.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.AppServerConfig;
import com.selnotro.atwork.api.sdk.http.HttpClientHelper;
import com.selnotro.atwork.api.sdk.net.ApiResponse;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.model.meeting.MeetingNoticeMessage;
import com.selnotro.atwork.infrastructure.model.message.SystemMessage;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabbedMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticleMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRollbackMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AudioMeetingMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.voip.util.VoipMeetingUtil;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The connection to the message relay: while the user is logged in it asks the relay every few
 * seconds for the messages sent to them and files them in their sessions.
 */
public class ImSocketService {

    /** Time between two fetches, ms. */
    public static final long POLL_INTERVAL = 3000L;

    /**
     * Shared by parseMessage both for the body type and for the whole message.
     */
    private static final Gson GSON = new Gson();

    /**
     * The one open poll, or null; read and written only inside the two synchronized methods.
     */
    private static Closeable sConnection;

    /** Connects to the relay if the user is logged in and no connection is open. */
    public static synchronized void checkConnection(Context context) {
        // A call while a poll is open, or while nobody is logged in, does nothing.
        if (null == sConnection && LoginUserInfo.getInstance().isLogin(context)) {
            // The application context, so a poll that outlives screens holds no activity.
            Poll poll = new Poll(context.getApplicationContext());
            sConnection = poll;
            // Runs on the caller's thread: it only reads the login and hands the fetch to the
            // pool, so the first fetch starts at once.
            poll.run();
        }
    }

    public static synchronized void closeConnection() {
        if (null != sConnection) {
            try {
                sConnection.close();
            } catch (IOException ignored) {
                // closed either way
            }
            // Cleared so the next checkConnection builds a fresh poll.
            sConnection = null;
        }
    }

    /** A message as the relay sends it, as the kind of message its body type names. */
    public static PostMessage parseMessage(JsonObject json) {
        // A missing body_type gives null, which messageClass maps to the plain ChatPostMessage.
        MessageType type = json.has("body_type") ? GSON.fromJson(json.get("body_type"), MessageType.class) : null;
        // Gson reads the whole object into the class chosen for its type.
        ChatPostMessage message = GSON.fromJson(json, messageClass(type, json));
        // Messages from the relay are already delivered, so they are marked as sent.
        message.chatStatus = ChatSendState.Sended;
        return message;
    }

    private static Class<? extends ChatPostMessage> messageClass(MessageType type, JsonObject json) {
        if (null == type) {
            return ChatPostMessage.class;
        }
        switch (type) {
            case Text:
                return TextChatMessage.class;
            case Image:
                return ImageChatMessage.class;
            case Voice:
                return VoiceChatMessage.class;
            case File:
                return FileChatMessage.class;
            case Video:
                return MicroVideoChatMessage.class;
            case Share:
                return BusinessCardMessage.class;
            case Event:
                return UndoEventMessage.class;
            case RedEnvelope:
                return RedEnvelopeChatMessage.class;
            case Notice:
                return RedEnvelopeGrabbedMessage.class;
            case System:
                return SystemMessage.class;
            case Article:
                return ChatArticleMessage.class;
            case Multipart:
                return MultiPartChatMessage.class;
            case Meeting:
                return MeetingNoticeMessage.class;
            case Bing:
                // A content_type of VOICE gives the voice class; a missing or other value gives
                // the text class.
                return json.has("content_type") && "VOICE".equals(json.get("content_type").getAsString()) ? BingChatMessage.class : BingTextMessage.class;
            case AudioMeeting:
                return AudioMeetingMessage.class;
            case Template:
                return TemplateMessage.class;
            case RedEnvelopeRollback:
                return RedEnvelopeRollbackMessage.class;
            case Voip:
                return ChatItemInfo.class;
            default:
                return ChatPostMessage.class;
        }
    }

    /**
     * A Runnable so the main-looper handler can schedule it again, and Closeable so
     * closeConnection can stop it.
     */
    private static final class Poll implements Runnable, Closeable {

        private final Context mContext;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Volatile so that a close on any thread is seen by the checks in run and in the posted
         * block.
         */
        private volatile boolean mClosed;

        Poll(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            LoginToken token = LoginUserInfo.getInstance().getLoginToken(mContext);
            String loginUserId = LoginUserInfo.getInstance().getLoginUserId(mContext);
            // The chain ends here with no further run scheduled, yet sConnection stays set, so
            // checkConnection starts no new poll until closeConnection is called.
            if (mClosed || null == token || null == loginUserId) {
                return;
            }
            String url = AppServerConfig.getInstance().getApiUrl("messages/new?access_token=" + token.accessToken);
            ThreadPool.getExecutor().execute(() -> {
                // The blocking request runs on the pool, off the main thread.
                ApiResponse response = ApiResponse.from(HttpClientHelper.getInstance().getHttp(url));
                List<PostMessage> messages = new ArrayList<>();
                // A failed response or a result that is not an array leaves the list empty, and
                // the next poll is still scheduled.
                if (response.isSuccess() && null != response.result && response.result.isJsonArray()) {
                    for (JsonElement json : response.result.getAsJsonArray()) {
                        try {
                            // The sender role comes from comparing the message's from with the
                            // user id; an element that throws while being parsed or cast is
                            // dropped alone.
                            PostMessage message = parseMessage(json.getAsJsonObject());
                            ((ChatPostMessage) message).chatSendType = loginUserId.equals(message.from) ? ChatSendType.SENDER : ChatSendType.RECEIVER;
                            messages.add(message);
                        } catch (RuntimeException ignored) {
                            // an element that is not a readable message is skipped
                        }
                    }
                }
                // Delivery and rescheduling happen on the main thread.
                mHandler.post(() -> {
                    // A poll closed during the fetch drops the batch and schedules nothing.
                    if (mClosed) {
                        return;
                    }
                    if (!messages.isEmpty()) {
                        // Empty batches are not passed on.
                        ChatSessionManager.getInstance().receiveMessages(mContext, loginUserId, messages);
                    }
                    for (PostMessage message : messages) {
                        // Someone calls the user: the meeting's notice rings while the meeting runs.
                        if (message instanceof MeetingNoticeMessage && !loginUserId.equals(message.from)) {
                            VoipMeetingUtil.joinMeeting(mContext, ((MeetingNoticeMessage) message).getMeetingInfo(mContext), false);
                        }
                    }
                    // The interval counts from delivery, not from the start of the fetch: a fetch
                    // taking 500 ms puts runs about 3.5 s apart.
                    mHandler.postDelayed(this, POLL_INTERVAL);
                });
            });
        }

        @Override
        public void close() {
            mClosed = true;
            // Drops a pending next run; a fetch already in flight still finishes, but its posted
            // block sees mClosed and stops.
            mHandler.removeCallbacks(this);
        }
    }
}
