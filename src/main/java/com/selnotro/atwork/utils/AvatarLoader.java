package com.selnotro.atwork.utils;

import android.text.TextUtils;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.group.loader.DiscussionLoader;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.AppDataCache;
import com.selnotro.atwork.manager.UserManager;

/** Shows the avatar of a user or an app in an image view, the default one when there is none. */
public class AvatarLoader {

    public static void loadUserAvatar(ImageView imageView, String userId, String domainId, boolean round, boolean needCache) {
        User user = UserManager.getInstance().queryUser(userId);
        show(imageView, null == user ? null : user.mAvatar);
    }

    public static void setAvatar(ImageView imageView, String userId, String domainId, boolean round, boolean needCache) {
        loadUserAvatar(imageView, userId, domainId, round, needCache);
    }

    /** The avatar of the login user's discussion as last fetched; the view keeps its image when there is none. */
    public static void loadDiscussionAvatar(ImageView imageView, String discussionId, boolean round, boolean needCache) {
        for (Discussion discussion : DiscussionLoader.queryKept(imageView.getContext())) {
            if (discussion.mDiscussionId.equals(discussionId) && !TextUtils.isEmpty(discussion.mAvatar)) {
                ImageCacheHelper.displayImage(ImageLoader.getMediaUrl(discussion.mAvatar), imageView, null, null);
            }
        }
    }

    public static void loadAppAvatar(ImageView imageView, String appId, String orgId, boolean round, boolean needCache) {
        imageView.setImageResource(R.mipmap.default_app);
    }

    private static void show(ImageView imageView, String url) {
        imageView.setImageResource(R.mipmap.default_login_avatar);
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            ImageCacheHelper.displayImage(url, imageView, null, null);
        }
    }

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
