package com.selnotro.atwork.infrastructure.model.wallet;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * The notice in a chat that someone grabbed a share of a red envelope.
 */
public class RedEnvelopeGrabbedMessage extends ChatPostMessage {

    @SerializedName("envelope_id")
    public String mEnvelopeId;

    /** The notice as the chat shows it ("Brian grabbed your red envelope"). */
    @SerializedName("notice")
    public String mSessionShowTitle;
}
