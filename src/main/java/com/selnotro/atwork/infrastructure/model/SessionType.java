package com.selnotro.atwork.infrastructure.model;

import com.selnotro.atwork.infrastructure.newmessage.enums.ParticipantType;

/**
 * The kind of a chat session: with a user, a discussion, a service account, a light app, or the
 * notice session.
 */
public enum SessionType {
    User, Discussion, Service, LightApp, Notice;

    /** The receiver type of the messages sent in such a session. */
    public ParticipantType getToType() {
        switch (this) {
            case User:
                return ParticipantType.User;
            case Discussion:
                return ParticipantType.Discussion;
            default:
                return ParticipantType.App;
        }
    }
}
