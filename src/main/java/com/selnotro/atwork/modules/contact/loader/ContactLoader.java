/*
 * Reads the login user's starred users from UserManager on the loader's background thread, for a
 * LoaderManager to deliver.
 */
package com.selnotro.atwork.modules.contact.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.UserManager;

import java.util.List;

/**
 * Loads the login user's starred contacts stored on the device.
 */
public class ContactLoader extends AsyncTaskLoader<List<User>> {

    public ContactLoader(Context context) {
        super(context);
    }

    @Override
    public List<User> loadInBackground() {
        // Runs off the main thread, so the device query doesn't block the UI.
        return UserManager.getInstance().queryStarUsers(getContext());
    }
}
