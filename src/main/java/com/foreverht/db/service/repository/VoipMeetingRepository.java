package com.foreverht.db.service.repository;

import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingGroup;

/**
 * The voice meetings this device took part in, by the dropbox they share. No meeting of this build
 * keeps a dropbox, so none is stored and a dropbox belongs to no meeting.
 */
public class VoipMeetingRepository {

    private static final VoipMeetingRepository sInstance = new VoipMeetingRepository();

    public static VoipMeetingRepository getInstance() {
        return sInstance;
    }

    public VoipMeetingGroup queryById(String id) {
        return null;
    }
}
