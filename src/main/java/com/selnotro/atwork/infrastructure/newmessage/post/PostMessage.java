package com.selnotro.atwork.infrastructure.newmessage.post;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;

import java.io.Serializable;

/**
 * A message between participants: its sender and receiver.
 */
public class PostMessage extends Message implements Comparable<PostMessage> {

    @SerializedName("from")
    public String from;

    @SerializedName("to")
    public String to;

    @SerializedName("from_type")
    public MessageSource mFromType;

    @SerializedName("to_type")
    public MessageSource mToType;

    @SerializedName("from_domain")
    public String mFromDomain;

    @SerializedName("to_domain")
    public String mToDomain;

    @SerializedName("org_id")
    public String mOrgId;

    /** Where a forwarded or app message came from; the row shows it under the bubble. */
    public String source;

    @SerializedName("display_name")
    public String mDisplayName;

    @SerializedName("display_avatar")
    public String mDisplayAvatar;

    /** The sender's own name and avatar when they sent it. */
    @SerializedName("my_name")
    public String mMyName;

    @SerializedName("my_avatar")
    public String mMyAvatar;

    /** Burn after reading: seconds the receiver may read it, and how long it lives unread (ms). */
    @SerializedName("burn")
    public boolean mBurn;

    @SerializedName("read_time")
    public long mReadTime = -1L;

    @SerializedName("max_alive_time")
    public long mMaxAliveTime = -1L;

    /** Set on the device when its sender recalled it. */
    @SerializedName("undo")
    public boolean mUndo;

    @SerializedName("emergency")
    public EmergencyInfo mEmergencyInfo;

    /** How far the login user has read a received message; kept on the device only. */
    public ReadStatus read = ReadStatus.Unread;

    /** How far sending an own message has got; not sent. */
    public transient ChatSendState chatStatus;

    /** Ticked in the chat's multi-select mode; not sent. */
    public transient boolean select;

    /** An urgent message's plan and whether the receiver confirmed it. */
    public static class EmergencyInfo implements Serializable {

        @SerializedName("plan_id")
        public String mPlanId;

        @SerializedName("confirmed")
        public boolean mConfirmed;
    }

    public boolean isBurn() {
        return mBurn;
    }

    /** A burn message whose time to live has passed. */
    public boolean isBurnExpired() {
        return mBurn && 0 < mMaxAliveTime && deliveryTime + mMaxAliveTime < System.currentTimeMillis();
    }

    public boolean isUndo() {
        return mUndo;
    }

    public boolean isEmergency() {
        return null != mEmergencyInfo;
    }

    public boolean isEmergencyConfirmed() {
        return null != mEmergencyInfo && mEmergencyInfo.mConfirmed;
    }

    /** Messages sort by delivery time. */
    @Override
    public int compareTo(PostMessage other) {
        return Long.compare(deliveryTime, other.deliveryTime);
    }
}
