/*
 * Opens one SQLite file per login user, named chat_ plus the user id, and hands its writable
 * database to the session and message repositories, which call getDatabase on every operation.
 */
package com.foreverht.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * The login user's chat database: their sessions and messages, each row holding the item as
 * JSON beside the columns it is looked up by.
 */
public class ChatDbHelper extends SQLiteOpenHelper {

    private static ChatDbHelper sInstance;

    private final Context mContext;
    private final String mUserId;

    private ChatDbHelper(Context context, String userId) {
        super(context, "chat_" + userId + ".db", null, 1);
        mContext = context;
        mUserId = userId;
    }

    /** The database of the user logged in now. */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = AtworkApplication.appContext;
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // The helper is rebuilt whenever the application context object or the login user id
        // differs from the one it was opened for, so after a user switch later calls reach the new
        // user's file; the old helper is closed first.
        if (null == sInstance || sInstance.mContext != context || !sInstance.mUserId.equals(userId)) {
            if (null != sInstance) {
                sInstance.close();
            }
            sInstance = new ChatDbHelper(context, userId);
        }
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE session (identifier TEXT PRIMARY KEY, data TEXT NOT NULL)");
        // delivery_id alone is the key, so saving a message with an existing delivery id replaces
        // that row even if its session differs.
        db.execSQL("CREATE TABLE message (delivery_id TEXT PRIMARY KEY, session_id TEXT NOT NULL, "
                + "delivery_time INTEGER NOT NULL, class TEXT NOT NULL, chat_status TEXT, data TEXT NOT NULL)");
        // Serves MessageDbService's reads, which filter by session and sort by delivery_time.
        db.execSQL("CREATE INDEX message_session ON message (session_id, delivery_time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
