package com.selnotro.atwork.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.manager.AppDataCache;

/**
 * Shows the avatars of apps.
 */
public class AvatarLoader {

    /** The icon of the org's app, or the service account icon while it loads or when it has none. */
    public static void displayAvatar(ImageView imageView, String appId, String orgId, boolean cacheInMemory, boolean cacheOnDisk) {
        imageView.setImageResource(R.mipmap.icon_service_app);
        for (App app : AppDataCache.getInstance().getApps()) {
            if (app.mAppId.equals(appId) && (null == orgId || orgId.equals(app.mOrgId)) && !TextUtils.isEmpty(app.mIcon)) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
                        .showImageOnFail(R.mipmap.icon_service_app).build();
                ImageCacheHelper.displayImage(app.mIcon, imageView, options, null);
                return;
            }
        }
    }
}
