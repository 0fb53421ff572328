/*
 * Carries one picked image between screens as a Parcelable. It writes three strings, then a
 * presence byte for imageInfo and, only when that byte is 1, the height, width and size. The
 * constructor reads the fields in the order writeToParcel writes them, so changing either order
 * alone shifts every later read.
 */
package com.selnotro.atwork.cordova.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An image the picker hands back: its source key, the (compressed) file and its size. */
public class ImgSelectedResponseJson implements Parcelable {

    public String key;

    public String imagePath;

    public String mediaId;

    public ImageInfo imageInfo;

    public ImgSelectedResponseJson() {
    }

    protected ImgSelectedResponseJson(Parcel in) {
        key = in.readString();
        imagePath = in.readString();
        mediaId = in.readString();
        // The presence byte keeps a null imageInfo null: 0 means nothing follows, so a missing
        // info does not come back as zeros.
        if (in.readByte() != 0) {
            imageInfo = new ImageInfo();
            imageInfo.height = in.readInt();
            imageInfo.width = in.readInt();
            imageInfo.size = in.readLong();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(imagePath);
        dest.writeString(mediaId);
        dest.writeByte((byte) (null == imageInfo ? 0 : 1));
        if (null != imageInfo) {
            dest.writeInt(imageInfo.height);
            dest.writeInt(imageInfo.width);
            dest.writeLong(imageInfo.size);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImgSelectedResponseJson> CREATOR = new Creator<ImgSelectedResponseJson>() {
        @Override
        public ImgSelectedResponseJson createFromParcel(Parcel in) {
            return new ImgSelectedResponseJson(in);
        }

        @Override
        public ImgSelectedResponseJson[] newArray(int size) {
            return new ImgSelectedResponseJson[size];
        }
    };

    /**
     * Not Parcelable itself; its three fields are written by hand above, so a new field here needs
     * both parcel methods changed.
     */
    public static class ImageInfo {
        public int height;
        public int width;
        public long size;
    }
}
