/*
 * Maps a discussion from the server's JSON via Gson and keeps its members twice: mMemberList as
 * received, and derived User lists built by initMembers. addMembers and removeMember edit
 * mMemberList and then call initMembers, so the derived lists are rebuilt as new objects each
 * time. Transient fields, the selection and the derived lists, are not serialized, so after Java
 * deserialization the lists are null until initMembers runs.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A discussion (group chat) as the server gives it.
 */
public class Discussion implements Serializable, ShowListItem {

    /**
     * Absent from the JSON it stays false, so saving is allowed.
     */
    @SerializedName("dropbox_save_forbidden")
    public boolean mDropboxSaveForbidden;


    @SerializedName("discussion_id")
    public String mDiscussionId;

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("org_id")
    public String mOrgId;

    private transient boolean mSelect;

    @Override
    public String getId() {
        return mDiscussionId;
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getTitlePinyin() {
        return mName;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public void select(boolean select) {
        mSelect = select;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    /** Who owns the discussion. */
    public static class Owner implements Serializable {
        @SerializedName("user_id")
        public String mUserId;

        @SerializedName("domain_id")
        public String mDomainId;
    }

    @SerializedName("owner")
    public Owner mOwner;

    @SerializedName("members")
    public List<DiscussionMember> mMemberList = new ArrayList<>();

    /** A discussion of an org's members, rather than one between friends. */
    public boolean isInternalDiscussion() {
        // A null or empty org id counts as not internal.
        return !TextUtils.isEmpty(mOrgId);
    }

    /** Whether the login user owns the discussion. */
    public boolean isOwner(Context context) {
        // False when there is no owner or no owner id; otherwise compares with the login user's
        // id.
        return null != mOwner && null != mOwner.mUserId && mOwner.mUserId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    /** Whether its members may save its files into their cloud drive (the discussion's setting). */
    public boolean canSaveToDropbox() {
        return !mDropboxSaveForbidden;
    }

    @SerializedName("intro")
    public String mIntro;

    /** When the discussion was made. */
    public static class Creator implements Serializable {
        @SerializedName("time")
        public long mTime;
    }

    @SerializedName("creator")
    public Creator mCreator;

    /** The members as users, in the server's order; initMembers fills them from mMemberList. */
    public transient List<User> mMemberContactList = new ArrayList<>();

    /** The same users, as the pickers list them. */
    public transient List<ShowListItem> mShowItemList = new ArrayList<>();

    public void initMembers() {
        // Fresh lists each call, so callers holding the old ones keep the old members.
        mMemberContactList = new ArrayList<>();
        mShowItemList = new ArrayList<>();
        for (DiscussionMember member : mMemberList) {
            User user = new User();
            user.mUserId = member.mUserId;
            user.mDomainId = member.mDomainId;
            user.mName = member.mName;
            user.mAvatar = member.mAvatar;
            mMemberContactList.add(user);
            // The same User object goes in both lists, so selecting it in a picker marks the
            // member's contact too.
            mShowItemList.add(user);
        }
    }

    public List<User> getMembers() {
        // Empty or stale until initMembers has run on the current member list.
        return mMemberContactList;
    }

    /** The users joined the discussion. */
    public void addMembers(String discussionId, List<User> users) {
        for (User user : users) {
            DiscussionMember member = new DiscussionMember();
            member.mUserId = user.mUserId;
            member.mDomainId = user.mDomainId;
            member.mName = user.mName;
            member.mAvatar = user.mAvatar;
            // No duplicate check: a user who is already a member gets a second entry.
            mMemberList.add(member);
        }
        // Rebuilds the User lists from the updated members.
        initMembers();
    }

    public void removeMember(ShowListItem item) {
        // Iterates a copy so removal does not break the loop; every entry with the item's id goes,
        // and each member needs a non-null user id.
        for (DiscussionMember member : new ArrayList<>(mMemberList)) {
            if (member.mUserId.equals(item.getId())) {
                mMemberList.remove(member);
            }
        }
        initMembers();
    }
}
