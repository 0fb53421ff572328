/*
 * Carries the image picker's limits between screens as a Parcelable. The FileLimit is written as a
 * Serializable and each flag as one byte. The constructor reads them back in that same order,
 * which both methods must keep.
 */
package com.selnotro.atwork.cordova.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What a caller allows the image picker to choose: one or several images, and how many. */
public class ChooseImagesRequest implements Parcelable {

    public ChooseFilesRequest.FileLimit mFileLimit;

    public boolean mMultiSelect;

    /**
     * Marks a request made through a Cordova plugin; it travels in the parcel like the other flag.
     */
    public boolean fromCordovaPlugin;

    public ChooseImagesRequest() {
    }

    protected ChooseImagesRequest(Parcel in) {
        // readSerializable gives back null when null was written, so a request without a limit
        // survives the trip.
        mFileLimit = (ChooseFilesRequest.FileLimit) in.readSerializable();
        // Any non-zero byte reads as true, while writeToParcel writes only 0 or 1.
        mMultiSelect = in.readByte() != 0;
        fromCordovaPlugin = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mFileLimit);
        dest.writeByte((byte) (mMultiSelect ? 1 : 0));
        dest.writeByte((byte) (fromCordovaPlugin ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChooseImagesRequest> CREATOR = new Creator<ChooseImagesRequest>() {
        @Override
        public ChooseImagesRequest createFromParcel(Parcel in) {
            return new ChooseImagesRequest(in);
        }

        @Override
        public ChooseImagesRequest[] newArray(int size) {
            return new ChooseImagesRequest[size];
        }
    };
}
