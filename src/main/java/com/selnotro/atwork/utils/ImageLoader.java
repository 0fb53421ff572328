package com.selnotro.atwork.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
}
