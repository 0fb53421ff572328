/*
 * Builds a recall event for one chat message and answers whether a given delivery id is among the
 * recalled ones, so any screen showing messages can ask each event through isTarget.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.event;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageType;

import java.util.ArrayList;
import java.util.List;

/** The event that recalls messages of a chat. */
public class UndoEventMessage extends EventPostMessage {

    /** The recalled messages' delivery ids. */
    public List<String> envelopIds = new ArrayList<>();

    /**
     * The recalled list starts with msgId alone; further ids may be appended to the public
     * envelopIds after creation.
     */
    public static UndoEventMessage newUndoEventMessage(User from, ShowListItem chatItem, String sessionId, String msgId,
                                                       MessageSource fromType, MessageSource toType, String toDomain, MessageType bodyType) {
        UndoEventMessage message = new UndoEventMessage();
        message.address(from, sessionId, toType, toDomain, null, bodyType);
        message.mFromType = fromType;
        message.envelopIds.add(msgId);
        return message;
    }

    /**
     * A plain list lookup by equals, so every id added to envelopIds counts as recalled.
     */
    public boolean isMsgUndo(String msgId) {
        return envelopIds.contains(msgId);
    }

    @Override
    public boolean isTarget(String deliveryId) {
        return isMsgUndo(deliveryId);
    }
}
