/*
 * Holds one VPN route of an organization. Gson fills it from the server's JSON through the
 * SerializedName keys, and Android passes it between components as a Parcelable. The parcel
 * constructor reads the six fields in exactly the order writeToParcel writes them, so any field
 * added or moved must change in both places together.
 */
package com.selnotro.atwork.infrastructure.model.organizationSetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A VPN route of an organization: its gateway and the client type (a VpnType name).
 */
public class VpnSettings implements Parcelable {

    @SerializedName("id")
    public String mId;

    @SerializedName("name")
    public String mName;

    @SerializedName("type")
    public String mType;

    @SerializedName("host")
    public String mHost;

    @SerializedName("port")
    public int mPort;

    /** Whether the user enters the route's account himself. */
    @SerializedName("editable")
    public boolean mEditable;

    public VpnSettings() {
    }

    /**
     * Reads id, name, type, host and port, then the editable flag as one byte, in the same order
     * writeToParcel writes them.
     */
    protected VpnSettings(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mType = in.readString();
        mHost = in.readString();
        mPort = in.readInt();
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        mEditable = 0 != in.readByte();
    }

    public boolean matchesId(String id) {
        // A route without an id matches no id, not even a null one.
        return null != mId && mId.equals(id);
    }

    public boolean isEditable() {
        return mEditable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mType);
        dest.writeString(mHost);
        dest.writeInt(mPort);
        dest.writeByte((byte) (mEditable ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VpnSettings> CREATOR = new Creator<VpnSettings>() {
        @Override
        public VpnSettings createFromParcel(Parcel in) {
            return new VpnSettings(in);
        }

        @Override
        public VpnSettings[] newArray(int size) {
            return new VpnSettings[size];
        }
    };
}
