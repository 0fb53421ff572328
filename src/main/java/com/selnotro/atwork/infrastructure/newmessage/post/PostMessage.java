package com.selnotro.atwork.infrastructure.newmessage.post;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.enums.ParticipantType;

/**
 * A message between participants: its sender and receiver.
 */
public class PostMessage extends Message {

    @SerializedName("from")
    public String from;

    @SerializedName("to")
    public String to;

    @SerializedName("from_type")
    public ParticipantType mFromType;

    @SerializedName("to_type")
    public ParticipantType mToType;

    @SerializedName("from_domain")
    public String mFromDomain;

    @SerializedName("to_domain")
    public String mToDomain;

    @SerializedName("org_id")
    public String mOrgId;

    @SerializedName("display_name")
    public String mDisplayName;

    @SerializedName("display_avatar")
    public String mDisplayAvatar;

    /** How far sending an own message has got; not sent. */
    public transient ChatSendState chatStatus;

    /** Ticked in the chat's multi-select mode; not sent. */
    public transient boolean select;
}
