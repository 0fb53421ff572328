package com.selnotro.atwork.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.user.User;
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

    public static void loadAppAvatar(ImageView imageView, String appId, String orgId, boolean round, boolean needCache) {
        imageView.setImageResource(R.mipmap.default_app);
    }

    private static void show(ImageView imageView, String url) {
        imageView.setImageResource(R.mipmap.default_login_avatar);
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            ImageCacheHelper.displayImage(url, imageView, null, null);
        }
    }
}
