/*
 * Queries the apps stored for the current organization in the app database. AsyncTaskLoader runs
 * loadInBackground off the main thread, and loadApps is public, so the same query can also run
 * directly on the calling thread.
 */
package com.selnotro.atwork.modules.app.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.foreverht.db.service.impl.AppDbService;
import com.selnotro.atwork.infrastructure.manager.DropboxStore;
import com.selnotro.atwork.infrastructure.model.app.App;

import java.util.List;

/**
 * Loads the app list in the background.
 */
public class AppListLoader extends AsyncTaskLoader {
    private Context mContext;

    public AppListLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Object loadInBackground() {
        return loadApps();
    }


    /**
     * The organization code is read from DropboxStore on each call, so a changed organization
     * shows up on the next load.
     */
    public List<App> loadApps() {
        return AppDbService.getInstance().queryApps(DropboxStore.getInstance().getCurrentOrgCode(mContext));
    }
}
