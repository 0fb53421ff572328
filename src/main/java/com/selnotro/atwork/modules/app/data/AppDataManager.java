/*
 * Runs app database reads and writes off the main thread and hands their results back to callers.
 * Each public method starts an AsyncTask on the inherited dbExecutor; doInBackground calls
 * AppDbService between MobileDispatcher start and end markers, and onPostExecute passes the result
 * to the listener on the main thread. The single instance is built eagerly and shared by all
 * callers, with the private constructor stopping others from being made.
 */
package com.selnotro.atwork.modules.app.data;

import android.os.AsyncTask;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.foreverht.db.service.BaseDbService;
import com.foreverht.db.service.impl.AppDbService;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.modules.main.manager.LightNoticeManager;

import java.util.List;

public class AppDataManager extends BaseDbService{

    private static AppDataManager instance = new AppDataManager();

    private AppDataManager() {
    }

    public static AppDataManager getInstance() {
        return instance;
    }

    /**
     * Writes the whole list with one batch insert. The listener may be null, in which case the
     * result is dropped.
     */
    public void saveApps(final List<App> apps, final OnSaveAppsListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Every background body is wrapped in a MobileDispatcher start and end pair with
                // the same labels.
                MobileDispatcher.CloudwiseThreadStart();
                Boolean result = AppDbService.getInstance().batchInsertApps(apps);
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onSaveResult(result);
            }

            protected void onSaveResult(Boolean result) {
                if (listener != null) {
                    if (result) {
                        listener.onSaveSuccess();
                    } else {
                        listener.onSaveFailure();
                    }
                }
            }

        }.executeOnExecutor(dbExecutor, new Void[0]);
    }

    /**
     * Queries apps by category but always reports them with an empty tag. The listener is called
     * without a null check, so it must be given.
     */
    public void loadApps(final String category, final OnAppsLoadedListener listener) {
        new AsyncTask<Void, Void, List<App>>() {
            @Override
            protected List<App> doInBackground(Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                List<App> result = AppDbService.getInstance().queryApps(category);
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return result;
            }

            @Override
            protected void onPostExecute(List<App> result) {
                deliverResult(result);
            }

            protected void deliverResult(List<App> apps) {
                listener.onAppsLoaded("", apps);
            }
        }.executeOnExecutor(dbExecutor, new Void[0]);
    }

    /**
     * Clears the app's light notice before deleting its row; the notice is cleared even when the
     * row delete then fails.
     */
    public void removeApp(final String appId, final OnRemoveAppListener listener) {
        new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                LightNoticeManager.getInstance().removeLightNotice(appId);
                Boolean result = AppDbService.getInstance().removeApp(appId);
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                onRemoveResult(result);
            }

            protected void onRemoveResult(Boolean result) {
                if (listener != null) {
                    if (result) {
                        listener.onRemoveSuccess();
                    } else {
                        listener.onRemoveFailure();
                    }
                }
            }
        }.executeOnExecutor(dbExecutor, new Void[0]);
    }

    /**
     * Only categoryId is used in the query; category is handed back as the tag, so a caller can
     * tell which request a result answers.
     */
    public void loadAppsByCategory(final String category, final String categoryId, final OnAppsLoadedListener listener) {
        new AsyncTask<Void, Void, List<App>>() {
            @Override
            protected List<App> doInBackground(Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                List<App> result = AppDbService.getInstance().queryAppsByCategoryId(categoryId);
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return result;
            }

            @Override
            protected void onPostExecute(List<App> result) {
                deliverResult(result);
            }

            protected void deliverResult(List<App> apps) {
                listener.onAppsLoaded(category, apps);
            }
        }.executeOnExecutor(dbExecutor, new Void[0]);
    }

    /**
     * Loads one app through queryLatestApp; the listener is called without a null check, so it
     * must be given.
     */
    public void loadLatestApp(final OnAppLoadedListener listener) {
        new AsyncTask<Void, Void, App>() {

            @Override
            protected App doInBackground(Void... params) {
                MobileDispatcher.CloudwiseThreadStart();
                App result = AppDbService.getInstance().queryLatestApp();
                MobileDispatcher.CloudwiseThreadEnd("android.os.AsyncTask", "doInBackground");
                return result;
            }

            @Override
            protected void onPostExecute(App result) {
                deliverResult(result);
            }

            protected void deliverResult(App apps) {
                // super here is AsyncTask's own onPostExecute, called from the anonymous subclass
                // before the listener gets the app.
                super.onPostExecute(apps);
                listener.onAppLoaded(apps);
            }
        }.executeOnExecutor(dbExecutor, new Void[0]);
    }


    /**
     * The tag is the empty string from loadApps and the given category from loadAppsByCategory.
     */
    public interface OnAppsLoadedListener {
        void onAppsLoaded(String tag, List<App> apps);
    }

    public interface OnAppLoadedListener {
        void onAppLoaded(App app);
    }

    public interface OnSaveAppsListener {
        void onSaveSuccess();
        void onSaveFailure();
    }

    /**
     * Called on the main thread once the row delete has finished, with success or failure
     * following its result.
     */
    public interface OnRemoveAppListener {
        void onRemoveSuccess();
        void onRemoveFailure();
    }
}
