package com.selnotro.atwork;

import android.app.Application;
import android.content.Context;

/**
 * The application. The code reaches the application context under several static names; all of
 * them are this one instance.
 */
public class AtworkApplication extends Application {

    public static AtworkApplication sApp;
    public static AtworkApplication AA;
    public static AtworkApplication application;
    public static AtworkApplication instance;
    public static Context appContext;
    public static Context baseContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = AA = application = instance = this;
        appContext = baseContext = getApplicationContext();
    }

    public static String getResourceString(int resId, Object... formatArgs) {
        return sApp.getString(resId, formatArgs);
    }
}
