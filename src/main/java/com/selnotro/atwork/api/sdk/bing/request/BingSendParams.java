package com.selnotro.atwork.api.sdk.bing.request;

import com.google.gson.annotations.SerializedName;

/** The body of a new Bing: the sender's name and avatar, and the text or the voice. */
public class BingSendParams {

    @SerializedName("name")
    public String mName;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("text")
    public String mText;

    @SerializedName("duration")
    public int mDuration;

    /** The recorded file on the device; its media id goes out once it is uploaded. */
    public transient String mVoicePath;

    @SerializedName("media_id")
    public String mMediaId;

    public static BingSendParams newInstance() {
        return new BingSendParams();
    }

    public BingSendParams setName(String name) {
        mName = name;
        return this;
    }

    public BingSendParams setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    public BingSendParams setText(String text) {
        mText = text;
        return this;
    }

    public BingSendParams setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public BingSendParams setVoice(String path) {
        mVoicePath = path;
        return this;
    }
}
