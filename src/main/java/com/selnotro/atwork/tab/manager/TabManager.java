package com.selnotro.atwork.tab.manager;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * The main screen's tabs and their images.
 */
public class TabManager {

    private static final TabManager sInstance = new TabManager();

    public static TabManager getInstance() {
        return sInstance;
    }

    /**
     * Shows the image at url; defaultResId (0 for none) stands in while it loads or when it fails.
     */
    public void loadImage(ImageView imageView, String url, int defaultResId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).build();
        ImageCacheHelper.displayImage(url, imageView, options, null);
    }
}
