/*
 * Holds the ids of online users in one shared set; setOnline adds or removes an id and isOnline
 * checks it, both synchronized on the instance so threads see one consistent set.
 */
package com.selnotro.atwork.manager;

import java.util.HashSet;
import java.util.Set;

/** Which users are online, as last told. */
public class OnlineManager {

    private static final OnlineManager sInstance = new OnlineManager();

    private final Set<String> mOnlineUserIds = new HashSet<>();

    public static OnlineManager getInstance() {
        return sInstance;
    }

    public synchronized boolean isOnline(String userId) {
        return mOnlineUserIds.contains(userId);
    }

    public synchronized void setOnline(String userId, boolean online) {
        if (online) {
            mOnlineUserIds.add(userId);
        } else {
            mOnlineUserIds.remove(userId);
        }
    }
}
