package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A red envelope given in a chat: its id, greeting and split rule, and what the login user
 * grabbed from it (cents; 0 when none was left).
 */
public class RedEnvelopeChatMessage extends ChatPostMessage {

    @SerializedName("envelope_id")
    public String mEnvelopeId;

    @SerializedName("congratulations")
    public String mRemark;

    @SerializedName("rule")
    public RedEnvelopeRule mRedEnvelopeRule;

    public long mGrabbedMoney;

    public boolean isToDiscussion() {
        return MessageSource.Discussion == mToType;
    }
}
