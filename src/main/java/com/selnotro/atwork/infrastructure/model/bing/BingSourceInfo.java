/*
 * Describes where a new bing is composed from and passes it between Android components as a
 * Parcelable; the one-argument constructor suits sources with no id.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.BingSourceType;

/**
 * Where a new Bing is composed from: the bing list or a one-to-one chat (USER), or a discussion
 * with its id, domain and org.
 */
public class BingSourceInfo implements Parcelable {

    public BingSourceType mSourceType;
    public String mId;
    public String mDomainId;
    public String mOrgId;

    public BingSourceInfo(BingSourceType sourceType) {
        // Id, domain and org stay null here.
        mSourceType = sourceType;
    }

    public BingSourceInfo(BingSourceType sourceType, String id, String domainId, String orgId) {
        this(sourceType);
        mId = id;
        mDomainId = domainId;
        mOrgId = orgId;
    }

    protected BingSourceInfo(Parcel in) {
        // Java evaluates the arguments left to right, so the strings are read in the order
        // writeToParcel writes them: type name, id, domain, org.
        this(BingSourceType.valueOf(in.readString()), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mSourceType must not be null; the three strings may be, as Parcel writes null strings.
        dest.writeString(mSourceType.name());
        dest.writeString(mId);
        dest.writeString(mDomainId);
        dest.writeString(mOrgId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BingSourceInfo> CREATOR = new Creator<BingSourceInfo>() {
        @Override
        public BingSourceInfo createFromParcel(Parcel in) {
            return new BingSourceInfo(in);
        }

        @Override
        public BingSourceInfo[] newArray(int size) {
            return new BingSourceInfo[size];
        }
    };
}
