package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** A message that can be played as sound. */
public interface AudioMessage {

    String getMsgId();

    /** Its sound on the server. */
    String getMediaId();
}
