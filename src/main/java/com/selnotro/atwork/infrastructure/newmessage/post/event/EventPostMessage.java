package com.selnotro.atwork.infrastructure.newmessage.post.event;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A message about other messages (a recall...), which concerns the screens that show them. */
public abstract class EventPostMessage extends ChatPostMessage {

    /** Whether the event is about the message of that delivery id. */
    public abstract boolean isTarget(String deliveryId);
}
