/*
 * Stores each session as Gson JSON in the session table of the login user's chat database, keyed
 * by identifier, and flags sessions read or written here with savedToDb.
 */
package com.foreverht.db.service.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.foreverht.db.service.ChatDbHelper;
import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.ChatSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The login user's sessions on the device.
 */
public class ChatSessionRepository {

    private static final ChatSessionRepository sInstance = new ChatSessionRepository();

    private final Gson mGson = new Gson();

    public static ChatSessionRepository getInstance() {
        return sInstance;
    }

    public List<ChatSession> queryAllSessions() {
        List<ChatSession> sessions = new ArrayList<>();
        // No order is given, so sessions come back in whatever order SQLite returns them.
        try (Cursor cursor = ChatDbHelper.getDatabase().query("session", new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ChatSession session = mGson.fromJson(cursor.getString(0), ChatSession.class);
                session.savedToDb = true;
                sessions.add(session);
            }
        }
        return sessions;
    }

    public void saveSession(ChatSession session) {
        ContentValues values = new ContentValues();
        values.put("identifier", session.identifier);
        values.put("data", mGson.toJson(session));
        ChatDbHelper.getDatabase().insertWithOnConflict("session", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Set only after the write has returned.
        session.savedToDb = true;
    }

    public void deleteSession(String identifier) {
        // Removes only the session row; its messages stay until MessageDbService.deleteMessages is
        // called for it.
        ChatDbHelper.getDatabase().delete("session", "identifier = ?", new String[]{identifier});
    }
}
