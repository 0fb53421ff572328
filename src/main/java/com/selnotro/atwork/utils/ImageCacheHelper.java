/*
 * Passes an image request to the universal image loader's singleton and adapts its loading
 * callbacks to a listener that has one method for success and one for failure.
 */
package com.selnotro.atwork.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows images through the image loader and its caches.
 */
public class ImageCacheHelper {

    public interface AvatarLoadListener {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFail();
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, AvatarLoadListener listener) {
        AppInitUtils.initialize(imageView.getContext());
        // A null listener passes no callback at all; otherwise a completed load that yields no
        // bitmap counts as a failure, so each loader callback reaches exactly one listener method.
        ImageLoader.getInstance().displayImage(url, imageView, options, null == listener ? null : new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null == loadedImage) {
                    listener.onLoadFail();
                } else {
                    listener.onLoadSuccess(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadFail();
            }
        });
    }
}
