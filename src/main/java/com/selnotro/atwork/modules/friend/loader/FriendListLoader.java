package com.selnotro.atwork.modules.friend.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;

import java.util.List;

/**
 * Loads the login user's friends: from the server, or as last stored when it can't be reached.
 */
public class FriendListLoader extends AsyncTaskLoader<List<User>> {

    public FriendListLoader(Context context) {
        super(context);
    }

    @Override
    public List<User> loadInBackground() {
        return UserManager.getInstance().syncFriends(getContext());
    }
}
