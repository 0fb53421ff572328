package com.selnotro.atwork.modules.main.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeJson;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.modules.main.helper.MainStateHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The notices apps give for their icons and rows, kept under a key each.
 */
public class LightNoticeManager {

    private static final LightNoticeManager sInstance = new LightNoticeManager();

    private final Map<String, LightNoticeJson> mNotices = new HashMap<>();

    public static LightNoticeManager getInstance() {
        return sInstance;
    }

    public synchronized void saveNotice(String key, LightNoticeJson notice) {
        mNotices.put(key, notice);
    }

    public synchronized LightNoticeJson getLightNotice(String key) {
        return mNotices.get(key);
    }

    /** The key of the colleague circle's notice in the current org. */
    public String getCircleKey(Context context) {
        return "circle_" + DropboxStore.getInstance().getCurrentOrgCode(context);
    }

    public String getMailKey() {
        return "mail";
    }

    public LightNoticeJson getShortcutNotice(MainStateHolder state, String shortcutKey) {
        return getLightNotice(shortcutKey);
    }
}
