/*
 * Holds the chat a red envelope belongs to as a type, id and domain, and carries it between
 * Android components as a Parcelable; fromSession builds one from a chat session.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The chat a red envelope is given in: a user or a discussion, by id and domain.
 */
public class SourceInfo implements Parcelable {

    public BingSourceType mType;
    public String mSourceId;
    public String mDomainId;

    public SourceInfo(BingSourceType type, String sourceId, String domainId) {
        mType = type;
        mSourceId = sourceId;
        mDomainId = domainId;
    }

    /** The chat of the session: its discussion, or else its user. */
    public static SourceInfo fromSession(ChatSession session) {
        // Only a Discussion session maps to DISCUSSION; User, Service, LightApp and Notice
        // sessions all become USER.
        BingSourceType type = SessionType.Discussion.equals(session.type) ? BingSourceType.DISCUSSION : BingSourceType.USER;
        return new SourceInfo(type, session.identifier, session.mDomainId);
    }

    protected SourceInfo(Parcel in) {
        // Reads in the order writeToParcel writes; valueOf throws if the name is not a
        // BingSourceType constant.
        mType = BingSourceType.valueOf(in.readString());
        mSourceId = in.readString();
        mDomainId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes as its constant name, so mType must not be null here.
        dest.writeString(mType.name());
        dest.writeString(mSourceId);
        dest.writeString(mDomainId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SourceInfo> CREATOR = new Creator<SourceInfo>() {
        @Override
        public SourceInfo createFromParcel(Parcel in) {
            return new SourceInfo(in);
        }

        @Override
        public SourceInfo[] newArray(int size) {
            return new SourceInfo[size];
        }
    };
}
