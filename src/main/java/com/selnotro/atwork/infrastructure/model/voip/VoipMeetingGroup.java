package com.selnotro.atwork.infrastructure.model.voip;

import java.io.Serializable;

/** The members of a voice/video meeting. */
public class VoipMeetingGroup implements Serializable {
}
