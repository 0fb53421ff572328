/*
 * Builds the request that recalls one of the login user's replies to a bing: newInstance fills the
 * sender, the bing as target, its domain and the delivery id of the reply being recalled.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.event;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.UUID;

/** Asks to recall one of the login user's replies to a bing. */
public class UndoReplyMessage extends PostMessage {

    @SerializedName("body_type")
    public String mBodyType = "Undo";

    @SerializedName("undo_id")
    public String mUndoId;

    public static UndoReplyMessage newInstance(Context context, String bingId, String domainId, String deliveryId) {
        UndoReplyMessage message = new UndoReplyMessage();
        // Each request gets a fresh random delivery id of its own, distinct from mUndoId, which
        // names the reply being recalled.
        message.deliveryId = UUID.randomUUID().toString();
        message.from = LoginUserInfo.getInstance().getLoginUserId(context);
        message.to = bingId;
        message.mToType = MessageSource.Bing;
        message.mToDomain = domainId;
        message.mUndoId = deliveryId;
        return message;
    }
}
