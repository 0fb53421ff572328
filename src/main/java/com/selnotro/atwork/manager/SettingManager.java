/*
 * Keeps integer settings per source in one private preferences file, each under a key built from
 * scope, setting key and source id. Saves are applied in memory at once and written to disk later.
 * Loads read on a pool thread and post the answer to the main thread.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting;
import com.selnotro.atwork.infrastructure.model.setting.SettingKey;
import com.selnotro.atwork.infrastructure.model.setting.SettingScope;
import com.selnotro.atwork.infrastructure.support.ThreadPool;
import com.selnotro.atwork.manager.callback.AsyncCallback;

/**
 * Keeps the switches of discussions on the device.
 */
public class SettingManager {

    private static SharedPreferences prefs() {
        return AtworkApplication.appContext.getSharedPreferences("config_settings", Context.MODE_PRIVATE);
    }

    private static String key(String sourceId, SettingScope scope, SettingKey key) {
        // A scope printing as A, a key printing as B and source id 7 give "A_B_7".
        return scope + "_" + key + "_" + sourceId;
    }

    public static void saveSetting(ConfigSetting setting) {
        prefs().edit().putInt(key(setting.mSourceId, setting.mScope, setting.mKey), setting.mValue).apply();
    }

    /** The kept setting, or null when none is kept; the answer comes on the main thread. */
    public static void loadSetting(String sourceId, SettingScope scope, SettingKey key, AsyncCallback<ConfigSetting> callback) {
        ThreadPool.getExecutor().execute(() -> {
            ConfigSetting setting = null;
            // Without this check a missing setting would read as 0, since getInt defaults to 0.
            if (prefs().contains(key(sourceId, scope, key))) {
                setting = new ConfigSetting(sourceId, scope, key);
                setting.mValue = prefs().getInt(key(sourceId, scope, key), 0);
            }
            // A lambda can capture only effectively final locals, and setting is reassigned.
            ConfigSetting result = setting;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        });
    }
}
