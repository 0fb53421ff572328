package com.selnotro.atwork.infrastructure.model.voip;

import java.io.Serializable;

/** Where a voice/video meeting belongs: a discussion (by its id) or a one-to-one chat. */
public class MeetingInfo implements Serializable {

    public enum Type {
        USER, DISCUSSION
    }

    public Type mType;

    public String mId;
}
