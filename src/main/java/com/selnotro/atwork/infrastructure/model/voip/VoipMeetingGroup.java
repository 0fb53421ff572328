package com.selnotro.atwork.infrastructure.model.voip;

import java.io.Serializable;

/**
 * A discussion's meeting group as the dropbox search passes it on: the discussion it belongs to.
 */
public class VoipMeetingGroup implements Serializable {

    public String mId;
    public String mName;
}
