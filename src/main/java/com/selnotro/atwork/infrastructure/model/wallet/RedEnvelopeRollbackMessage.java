package com.selnotro.atwork.infrastructure.model.wallet;

import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * The notice to a giver that the unclaimed rest of a red envelope (cents) went back to their
 * balance, with the chat (a user or a discussion) it was given in.
 */
public class RedEnvelopeRollbackMessage extends ChatPostMessage {

    public long mTransactionAmount;

    public MessageSource mConversationType;

    public String mConversationId;

    public String mTransactionUserId;

    public String mTransactionDomainId;
}
