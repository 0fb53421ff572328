package com.selnotro.atwork.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.app.App;

public class AppIconHelper {

    /**
     * Shows the app's icon; the default icon stands in while it loads and when it has none. An
     * unchanged app keeps what the view shows.
     */
    public static void loadAppIcon(Context context, App app, ImageView imageView, boolean changed) {
        if (!changed) {
            return;
        }
        if (TextUtils.isEmpty(app.mIcon)) {
            imageView.setImageResource(R.mipmap.default_app);
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.default_app).showImageForEmptyUri(R.mipmap.default_app).showImageOnFail(R.mipmap.default_app).build();
        ImageCacheHelper.displayImage(app.mIcon, imageView, options, null);
    }
}
