/*
 * Holds one organization the user belongs to. Gson fills it from the server's JSON, and Android
 * passes it between components as a Parcelable. The parcel constructor reads the six fields in the
 * order writeToParcel writes them, so both must change together. toOrgCodes flattens a list of
 * organizations into their codes for calls that want codes only.
 */
package com.selnotro.atwork.infrastructure.model.orgization;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An organization the user belongs to, as the server gives it.
 */
public class Organization implements Parcelable {

    @SerializedName("org_code")
    public String mOrgCode;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("name")
    public String mName;

    /** The user id of the organization's owner. */
    @SerializedName("owner")
    public String mOwner;

    @SerializedName("logo")
    public String mLogo;

    @SerializedName("sort_order")
    public int mSortOrder;

    public Organization() {
    }

    /**
     * The order must match writeToParcel: five strings, then the sort order as an int.
     */
    protected Organization(Parcel in) {
        mOrgCode = in.readString();
        mDomainId = in.readString();
        mName = in.readString();
        mOwner = in.readString();
        mLogo = in.readString();
        mSortOrder = in.readInt();
    }

    /**
     * Keeps the input's order and length, one code per organization, and adds null for an
     * organization without a code. A null list fails with a NullPointerException.
     */
    public static List<String> toOrgCodes(List<Organization> organizations) {
        List<String> orgCodes = new ArrayList<>();
        for (Organization organization : organizations) {
            orgCodes.add(organization.mOrgCode);
        }
        return orgCodes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOrgCode);
        dest.writeString(mDomainId);
        dest.writeString(mName);
        dest.writeString(mOwner);
        dest.writeString(mLogo);
        dest.writeInt(mSortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel rebuilds the object through the protected parcel constructor, so the read
     * order there decides what comes back.
     */
    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };
}
