package com.selnotro.atwork.modules.contact.util;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.manager.MemberSyncManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * Shows people in the contact screens' rows.
 */
public class ContactViewUtils {

    /**
     * The employee's name, with his job title when withJobTitle, and his avatar when loadAvatar;
     * a profile fetched since the tree loaded takes precedence.
     */
    public static void bindEmployeeView(ImageView avatarView, TextView nameView, EmployeesTreeResponseJson.Employee employee,
                                        boolean withJobTitle, boolean loadAvatar) {
        User fetched = MemberSyncManager.getInstance().getFriend(employee.userId);
        String name = null == fetched ? employee.name : fetched.getShowName();
        nameView.setText(withJobTitle && !TextUtils.isEmpty(employee.jobTitle) ? name + " " + employee.jobTitle : name);
        avatarView.setImageResource(R.mipmap.default_photo);
        String avatar = null == fetched ? employee.avatar : fetched.mAvatar;
        if (loadAvatar && !TextUtils.isEmpty(avatar)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.mipmap.default_photo).build();
            ImageCacheHelper.displayImage(avatar, avatarView, options, null);
        }
    }
}
