/*
 * Answers user lookups by passing them to UserManager's queryUser; it holds no state of its own,
 * so each call asks the manager again.
 */
package com.foreverht.cache;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;

/** Users' profiles as kept on the device. */
public class UserCache {

    private static final UserCache sInstance = new UserCache();

    public static UserCache getInstance() {
        return sInstance;
    }

    public User getUserCache(String userId) {
        return UserManager.getInstance().queryUser(userId);
    }
}
