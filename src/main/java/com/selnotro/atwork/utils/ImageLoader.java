package com.selnotro.atwork.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.AppServerConfig;

/**
 * Shows images of the server's media in image views.
 */
public class ImageLoader {

    public static DisplayImageOptions getAvatarOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_login_avatar)
                .showImageForEmptyUri(R.mipmap.default_login_avatar)
                .showImageOnFail(R.mipmap.default_login_avatar)
                .cacheInMemory(true)
                .build();
    }

    /**
     * @param url an address, or the id of a medium the server keeps
     */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageCacheHelper.displayImage(getMediaUrl(url), imageView, options, null);
    }

    public static String getMediaUrl(String mediaId) {
        if (TextUtils.isEmpty(mediaId) || mediaId.contains("://")) {
            return mediaId;
        }
        return AppServerConfig.getInstance().getApiUrl("medias/" + mediaId);
    }

    public interface AvatarLoadListener {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    /** Options showing the default image while loading and when there is none; -1 for no default. */
    public static DisplayImageOptions getOptions(int defaultResId) {
        return getOptions(defaultResId, 0);
    }

    public static DisplayImageOptions getOptions(int defaultResId, int unused) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (-1 != defaultResId) {
            builder.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId);
        }
        return builder.build();
    }

    public static void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageCacheHelper.displayImage(getMediaUrl(url), imageView, options, null);
    }

    /** Loads the image at url; the listener hears on the main thread. */
    public static void loadImage(String url, AvatarLoadListener listener) {
        loadImage(url, null, null, listener);
    }

    /**
     * Loads the image at url (a plain path is a file) with the options, shows it in the view when
     * one is given; the listener hears on the main thread.
     */
    public static void loadImage(String url, ImageView imageView, DisplayImageOptions options, AvatarLoadListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onFailed();
            return;
        }
        AppInitUtils.initialize(AtworkApplication.appContext);
        if (url.startsWith("/")) {
            url = "file://" + url;
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(getMediaUrl(url), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null == loadedImage) {
                    listener.onFailed();
                } else {
                    if (null != imageView) {
                        imageView.setImageBitmap(loadedImage);
                    }
                    listener.onLoaded(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onFailed();
            }
        });
    }
}
