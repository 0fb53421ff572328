/*
 * Fills an avatar view and a name view for a contact, a chat session or an org-tree employee. For
 * contacts and employees it looks up a fetched User in MemberSyncManager by id; when one exists,
 * its show name and avatar replace the item's own. Contacts and sessions share showAvatar, which
 * sets a default image first and only then may load the URL.
 */
package com.selnotro.atwork.modules.contact.util;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeesTreeResponseJson;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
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
    /** The contact's name and, when loadAvatar, avatar; a profile fetched since takes precedence. */
    public static void showContact(ImageView avatarView, TextView nameView, ShowListItem contact, boolean selectMode, boolean loadAvatar) {
        // Null when no profile has been fetched for this id; the item's title and avatar are used
        // then.
        User fetched = MemberSyncManager.getInstance().getFriend(contact.getId());
        nameView.setText(null == fetched ? contact.getTitle() : fetched.getShowName());
        showAvatar(avatarView, null == fetched ? contact.getAvatar() : fetched.mAvatar, R.mipmap.default_photo, loadAvatar);
    }

    /** The session's name and avatar. */
    public static void showSession(ImageView avatarView, TextView nameView, ChatSession session, boolean loadAvatar) {
        nameView.setText(session.name);
        // A discussion falls back to the group-chat image, any other session to the person image.
        showAvatar(avatarView, session.avatar, SessionType.Discussion == session.type ? R.mipmap.default_groupchat : R.mipmap.default_photo, loadAvatar);
    }

    private static void showAvatar(ImageView avatarView, String avatar, int defaultResId, boolean loadAvatar) {
        // Set before any load, so a recycled view never shows a stale avatar, and an empty URL or
        // loadAvatar false leaves the default.
        avatarView.setImageResource(defaultResId);
        if (loadAvatar && !TextUtils.isEmpty(avatar)) {
            // Images are cached in memory, and a failed load shows the same default.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(defaultResId).build();
            ImageCacheHelper.displayImage(avatar, avatarView, options, null);
        }
    }

    public static void bindEmployeeView(ImageView avatarView, TextView nameView, EmployeesTreeResponseJson.Employee employee,
                                        boolean withJobTitle, boolean loadAvatar) {
        User fetched = MemberSyncManager.getInstance().getFriend(employee.userId);
        String name = null == fetched ? employee.name : fetched.getShowName();
        // The job title is appended after a space only when asked for and not empty: name "N" with
        // title "Engineer" gives "N Engineer".
        nameView.setText(withJobTitle && !TextUtils.isEmpty(employee.jobTitle) ? name + " " + employee.jobTitle : name);
        avatarView.setImageResource(R.mipmap.default_photo);
        String avatar = null == fetched ? employee.avatar : fetched.mAvatar;
        if (loadAvatar && !TextUtils.isEmpty(avatar)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.mipmap.default_photo).build();
            ImageCacheHelper.displayImage(avatar, avatarView, options, null);
        }
    }
}
