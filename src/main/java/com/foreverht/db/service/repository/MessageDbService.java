/*
 * Saves messages as JSON rows of the message table in the login user's chat database, with session
 * id, delivery time, concrete class name and send state in columns beside it. Every read goes
 * through query, which sorts newest first, rebuilds each message as its stored class, takes the
 * send state from its column, and marks chat messages as sent or received by comparing the sender
 * with the login user.
 */
package com.foreverht.db.service.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.foreverht.db.service.ChatDbHelper;
import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The login user's messages on the device, by session.
 */
public class MessageDbService {

    private static final MessageDbService sInstance = new MessageDbService();

    private static final String[] COLUMNS = {"class", "chat_status", "data"};

    private final Gson mGson = new Gson();

    public static MessageDbService getInstance() {
        return sInstance;
    }

    /** Adds or replaces a message of a session. */
    public void saveMessage(String sessionId, PostMessage message) {
        ContentValues values = new ContentValues();
        values.put("delivery_id", message.deliveryId);
        values.put("session_id", sessionId);
        values.put("delivery_time", message.deliveryTime);
        // query hands this name to Class.forName; a row whose class no longer exists ends in the
        // IllegalStateException thrown there.
        values.put("class", message.getClass().getName());
        values.put("chat_status", null == message.chatStatus ? null : message.chatStatus.name());
        values.put("data", mGson.toJson(message));
        // Replaces any row with the same delivery id.
        ChatDbHelper.getDatabase().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public PostMessage queryMessage(Context context, String sessionId, String deliveryId) {
        List<PostMessage> found = query("session_id = ? AND delivery_id = ?", new String[]{sessionId, deliveryId}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The session's last count messages before the time (-1: the latest), oldest first. */
    public List<PostMessage> queryMessages(String sessionId, long before, int count) {
        // query returns the newest rows first and the reversal makes them oldest first: with
        // delivery times 1 to 10, before 8 and count 3 it yields 7, 6, 5, reversed to 5, 6, 7.
        List<PostMessage> messages = -1 == before
                ? query("session_id = ?", new String[]{sessionId}, count)
                : query("session_id = ? AND delivery_time < ?", new String[]{sessionId, String.valueOf(before)}, count);
        Collections.reverse(messages);
        return messages;
    }

    public void deleteMessage(String sessionId, String deliveryId) {
        // Both ids must match, so the same delivery id under another session is left alone.
        ChatDbHelper.getDatabase().delete("message", "session_id = ? AND delivery_id = ?", new String[]{sessionId, deliveryId});
    }

    public void deleteMessages(String sessionId) {
        ChatDbHelper.getDatabase().delete("message", "session_id = ?", new String[]{sessionId});
    }

    private List<PostMessage> query(String where, String[] args, Integer limit) {
        List<PostMessage> messages = new ArrayList<>();
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AtworkApplication.appContext);
        try (Cursor cursor = ChatDbHelper.getDatabase().query("message", COLUMNS, where, args, null, null,
                "delivery_time DESC", null == limit ? null : String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                PostMessage message = (PostMessage) mGson.fromJson(cursor.getString(2), Class.forName(cursor.getString(0)));
                // The column wins over whatever state the JSON held; an unknown name makes valueOf
                // throw.
                message.chatStatus = cursor.isNull(1) ? null : ChatSendState.valueOf(cursor.getString(1));
                // chatSendType is worked out on each read rather than stored: SENDER when the
                // sender is the login user, RECEIVER otherwise, including a null sender.
                if (message instanceof ChatPostMessage) {
                    ((ChatPostMessage) message).chatSendType = loginUserId.equals(message.from) ? ChatSendType.SENDER : ChatSendType.RECEIVER;
                }
                messages.add(message);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return messages;
    }
}
