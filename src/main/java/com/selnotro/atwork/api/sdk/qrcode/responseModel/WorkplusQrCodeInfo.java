/*
 * Gson fills it from the answer about a scanned code, and Parcelable lets it travel between
 * Android components. Both halves write and read the six strings as Parcel entries in one fixed
 * order.
 */
package com.selnotro.atwork.api.sdk.qrcode.responseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user or discussion that a scanned code stands for; key is the code's own id.
 */
public class WorkplusQrCodeInfo implements Parcelable {

    public String key;

    @SerializedName("discussion_id")
    public String discussionId;

    @SerializedName("user_id")
    public String userId;

    public String avatar;

    public String name;

    @SerializedName("domain_id")
    public String domainId;

    public WorkplusQrCodeInfo() {
    }

    protected WorkplusQrCodeInfo(Parcel in) {
        // The read order must match writeToParcel exactly. A new field must go in the same
        // position in both, or every later field shifts.
        key = in.readString();
        discussionId = in.readString();
        userId = in.readString();
        avatar = in.readString();
        name = in.readString();
        domainId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(discussionId);
        dest.writeString(userId);
        dest.writeString(avatar);
        dest.writeString(name);
        dest.writeString(domainId);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray
     * gives typed arrays of the right size.
     */
    public static final Creator<WorkplusQrCodeInfo> CREATOR = new Creator<WorkplusQrCodeInfo>() {
        @Override
        public WorkplusQrCodeInfo createFromParcel(Parcel in) {
            return new WorkplusQrCodeInfo(in);
        }

        @Override
        public WorkplusQrCodeInfo[] newArray(int size) {
            return new WorkplusQrCodeInfo[size];
        }
    };
}
