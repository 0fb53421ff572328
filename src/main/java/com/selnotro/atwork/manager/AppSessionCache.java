package com.selnotro.atwork.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app keeps in memory for one login session; cleared before each login.
 */
public class AppSessionCache {

    private static final AppSessionCache sInstance = new AppSessionCache();

    private final Map<String, Object> mCache = new ConcurrentHashMap<>();

    public static AppSessionCache getInstance() {
        return sInstance;
    }

    public void clear() {
        mCache.clear();
    }
}
