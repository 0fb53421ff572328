/*
 * Keeps apps in one SQLite table keyed by app id, with org, group and kind columns beside the full
 * Gson JSON. Writes replace rows with the same id; every read goes through query, which uses the
 * stored kind to choose the concrete App class before Gson fills it from the JSON.
 */
package com.foreverht.db.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.enums.AppType;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps table: each app as Gson of its kind, with its org and group to query by. Blocking.
 */
public class AppDbService extends SQLiteOpenHelper {

    private static final String TABLE = "apps";
    private static final Gson GSON = new Gson();
    private static AppDbService sInstance;

    private final Context mContext;

    private AppDbService(Context context) {
        super(context, "apps.db", null, 1);
        mContext = context;
    }

    /** The table of the running application. */
    public static synchronized AppDbService getInstance() {
        // Recreated, closing the old helper first, when the application context object has
        // changed.
        if (null == sInstance || sInstance.mContext != AtworkApplication.appContext) {
            if (null != sInstance) {
                sInstance.close();
            }
            sInstance = new AppDbService(AtworkApplication.appContext);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (app_id TEXT PRIMARY KEY, org_code TEXT, category TEXT, type TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the apps, each in place of its saved copy. */
    public boolean batchInsertApps(List<App> apps) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows commit together: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and none are kept. An empty list commits nothing and still
        // returns true.
        db.beginTransaction();
        try {
            for (App app : apps) {
                ContentValues values = new ContentValues();
                values.put("app_id", app.mAppId);
                values.put("org_code", app.mOrgId);
                values.put("category", app.groupName);
                // This enum name is what query passes to AppType.valueOf to rebuild the right
                // subclass.
                values.put("type", app.appType.name());
                values.put("json", GSON.toJson(app));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public List<App> queryApps(String orgCode) {
        // String.valueOf turns a null code into the text "null", which is then matched literally.
        return query("org_code = ?", new String[]{String.valueOf(orgCode)}, null);
    }

    public List<App> queryAppsByCategoryId(String categoryId) {
        return query("category = ?", new String[]{String.valueOf(categoryId)}, null);
    }

    /** The app saved last, or null. */
    public App queryLatestApp() {
        // LIMIT rides on the ORDER BY text. REPLACE deletes the conflicting row and inserts a new
        // one, so a re-saved app also takes the newest rowid.
        List<App> apps = query(null, null, "rowid DESC LIMIT 1");
        return apps.isEmpty() ? null : apps.get(0);
    }

    public boolean removeApp(String appId) {
        // True when at least one row matched the id.
        return 0 < getWritableDatabase().delete(TABLE, "app_id = ?", new String[]{appId});
    }

    private List<App> query(String selection, String[] args, String orderBy) {
        List<App> apps = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"type", "json"}, selection, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                // App.newApp is used only for its runtime class; an unknown or null type name
                // makes valueOf throw.
                App app = GSON.fromJson(cursor.getString(1), App.newApp(AppType.valueOf(cursor.getString(0))).getClass());
                apps.add(app);
            }
        }
        return apps;
    }
}
