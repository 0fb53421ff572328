package com.selnotro.atwork.infrastructure.model.voip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a voice/video meeting belongs: a one-to-one chat (its id is the peer's user id), a
 * discussion (by its id), or a meeting of picked members; and the org it is held in.
 */
public class MeetingInfo implements Parcelable {

    public enum MeetingType {
        USER, MULTI, DISCUSSION
    }

    public MeetingType mType;

    public String mId;

    public String mOrgCode;

    public MeetingInfo() {
    }

    /** More than two people may take part: every meeting but a one-to-one one. */
    public boolean isGroup() {
        return !MeetingType.USER.equals(mType);
    }

    protected MeetingInfo(Parcel in) {
        String type = in.readString();
        mType = null == type ? null : MeetingType.valueOf(type);
        mId = in.readString();
        mOrgCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(null == mType ? null : mType.name());
        dest.writeString(mId);
        dest.writeString(mOrgCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MeetingInfo> CREATOR = new Creator<MeetingInfo>() {
        @Override
        public MeetingInfo createFromParcel(Parcel in) {
            return new MeetingInfo(in);
        }

        @Override
        public MeetingInfo[] newArray(int size) {
            return new MeetingInfo[size];
        }
    };
}
