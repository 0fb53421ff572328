/*
 * Sets up the shared image loader once with a default configuration and tells whether that has
 * happened; both methods lock on the class, so concurrent calls do not both initialize.
 */
package com.selnotro.atwork.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's one-time set-up after a cold start: the image loader.
 */
public class AppInitUtils {

    public static synchronized boolean isInitialized(Context context) {
        return ImageLoader.getInstance().isInited();
    }

    public static synchronized void initialize(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            // The application context keeps the loader from holding an activity; a second call
            // finds the loader inited and does nothing.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
