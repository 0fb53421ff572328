/*
 * Holds a link sent with a Bing and carries it between Android components as a Parcel. Gson fills
 * its four fields from the JSON names shown. The media list reads it through the BingItem title
 * and content pair, where the content line is the URL rather than the summary.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** A link sent with a Bing, shown with its title and summary. */
public class BingHyperlink extends BingItem implements Parcelable {

    @SerializedName("url")
    public String mUrl;

    @SerializedName("cover_url")
    public String mCoverUrl;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("summary")
    public String mSummary;

    public BingHyperlink() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them (url, cover, title,
     * summary); changing one order without the other shifts every value into the wrong field.
     */
    protected BingHyperlink(Parcel in) {
        mUrl = in.readString();
        mCoverUrl = in.readString();
        mTitle = in.readString();
        mSummary = in.readString();
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getContent() {
        // The content line is the link itself; the summary plays no part in the BingItem view.
        return mUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mCoverUrl);
        dest.writeString(mTitle);
        dest.writeString(mSummary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this public static CREATOR field to rebuild the object from a Parcel.
     */
    public static final Creator<BingHyperlink> CREATOR = new Creator<BingHyperlink>() {
        @Override
        public BingHyperlink createFromParcel(Parcel in) {
            return new BingHyperlink(in);
        }

        @Override
        public BingHyperlink[] newArray(int size) {
            return new BingHyperlink[size];
        }
    };
}
