/*
 * Holds a user's profile from the server and adapts it to the contact lists. It serves as a
 * ShowListItem for the shared list views, as a Parcelable to pass between components, and as a
 * Comparable so lists sort by index letter. mSortLetter and mSelect are transient, so Gson leaves
 * them out of JSON, but the parcel does carry them. initSortLetter has to run before sorting,
 * since compareTo treats a null letter as "Z1". equals, hashCode and the id lists all go by the
 * user id alone.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A user's profile as the server gives it.
 */
public class User implements ShowListItem, Parcelable, Comparable<User> {

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("name")
    public String mName;

    /** The name as sorted and indexed: its pinyin for Chinese names, else the name in lower case. */
    @SerializedName("pinyin")
    public String pinyin;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("gender")
    public String mGender;

    /** Milliseconds since 1970, as text. */
    @SerializedName("birthday")
    public String mBirthday;

    /** "ACTIVATED" for a user who has signed in; empty or another state otherwise. */
    @SerializedName("status")
    public String mStatus;

    @SerializedName("online")
    public boolean mOnline;

    /** The index letter the contact lists group the user under: "A".."Z", or "Z1" for the rest. */
    public transient String mSortLetter;

    public transient boolean mSelect;

    public User() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, with each boolean stored as an int
     * 1 or 0, so both methods must change together.
     */
    protected User(Parcel in) {
        mUserId = in.readString();
        mDomainId = in.readString();
        mUsername = in.readString();
        mName = in.readString();
        pinyin = in.readString();
        mAvatar = in.readString();
        mPhone = in.readString();
        mEmail = in.readString();
        mGender = in.readString();
        mBirthday = in.readString();
        mStatus = in.readString();
        mOnline = 1 == in.readInt();
        mSortLetter = in.readString();
        mSelect = 1 == in.readInt();
    }

    public String getShowName() {
        // Falls back to the username when the name is null or empty, and that username may itself
        // be null.
        return TextUtils.isEmpty(mName) ? mUsername : mName;
    }

    public boolean isOnline() {
        return mOnline;
    }

    /** Sets the index letter from the pinyin, or the name when there is none. */
    public void initSortLetter() {
        // Uses the pinyin when it has text, and otherwise the show name.
        String key = TextUtils.isEmpty(pinyin) ? getShowName() : pinyin;
        // Upper-casing with Locale.ROOT keeps the letter the same under any device locale. For
        // example, pinyin "li ming" gives "L", and a null or empty key gives "".
        String first = TextUtils.isEmpty(key) ? "" : key.substring(0, 1).toUpperCase(Locale.ROOT);
        // Anything but a single letter A to Z falls into "Z1". A name starting with "9" gives "9",
        // which fails the pattern, and so does "".
        mSortLetter = first.matches("[A-Z]") ? first : "Z1";
    }

    public void select() {
        // Flips the flag, while select(boolean) sets it to the given value.
        mSelect = !mSelect;
    }

    public static boolean isYourself(Context context, String userId) {
        // A null id is never the login user. The login id is looked up through LoginUserInfo on
        // each call.
        return null != userId && userId.equals(LoginUserInfo.getInstance().getLoginUserId(context));
    }

    public static boolean isCurrentUser(Context context, String userId) {
        return isYourself(context, userId);
    }

    /**
     * Gives one id per user in the list's order, null for a user without an id.
     */
    public static List<String> toUserIdList(List<User> users) {
        List<String> userIds = new ArrayList<>();
        for (User user : users) {
            userIds.add(user.mUserId);
        }
        return userIds;
    }

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getTitlePinyin() {
        return pinyin;
    }

    @Override
    public String getInfo() {
        return mPhone;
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

    /** By index letter, the "Z1" group last, then by pinyin. */
    @Override
    public int compareTo(User other) {
        // Letters compare as strings, so "A" to "Z" come before "Z1": "Z" is a prefix of "Z1" and
        // therefore sorts first.
        String letter = null == mSortLetter ? "Z1" : mSortLetter;
        String otherLetter = null == other.mSortLetter ? "Z1" : other.mSortLetter;
        if (!letter.equals(otherLetter)) {
            return letter.compareTo(otherLetter);
        }
        // Within one letter the pinyin decides, and a null pinyin counts as empty and sorts first.
        // Two users with the same letter and pinyin compare as 0 whatever their ids.
        String key = null == pinyin ? "" : pinyin;
        return key.compareTo(null == other.pinyin ? "" : other.pinyin);
    }

    /** Users are the same user when their ids are, whatever else the copies hold. */
    @Override
    public boolean equals(Object o) {
        return o instanceof User && null != mUserId && mUserId.equals(((User) o).mUserId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and otherwise the id's hash is used, matching equals, which looks
        // only at the id.
        return null == mUserId ? 0 : mUserId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserId);
        dest.writeString(mDomainId);
        dest.writeString(mUsername);
        dest.writeString(mName);
        dest.writeString(pinyin);
        dest.writeString(mAvatar);
        dest.writeString(mPhone);
        dest.writeString(mEmail);
        dest.writeString(mGender);
        dest.writeString(mBirthday);
        dest.writeString(mStatus);
        dest.writeInt(mOnline ? 1 : 0);
        // The sort letter and the selection travel in the parcel even though Gson skips them as
        // transient.
        dest.writeString(mSortLetter);
        dest.writeInt(mSelect ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Builds the lighter handles a message uses to name users. The show name is copied at call
     * time, so a later change to a user's name does not reach the handles.
     */
    public static List<UserHandleInfo> toUserHandleInfoList(List<User> users) {
        List<UserHandleInfo> infos = new ArrayList<>();
        for (User user : users) {
            UserHandleInfo info = new UserHandleInfo();
            info.mUserId = user.mUserId;
            info.mDomainId = user.mDomainId;
            info.mShowName = user.getShowName();
            infos.add(info);
        }
        return infos;
    }
}
