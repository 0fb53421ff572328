package com.selnotro.atwork.infrastructure.model;

import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;

/**
 * The kind of a chat session: with a user, a discussion, a service account, a light app, or the
 * notice session.
 */
public enum SessionType {
    User, Discussion, Service, LightApp, Notice;

    /** The receiver type of the messages sent in such a session. */
    /** Who a message of this session comes from: the login user. */
    public MessageSource getFromType() {
        return MessageSource.User;
    }

    public boolean isApp() {
        return Service == this || LightApp == this;
    }

    public MessageSource getToType() {
        switch (this) {
            case User:
                return MessageSource.User;
            case Discussion:
                return MessageSource.Discussion;
            default:
                return MessageSource.App;
        }
    }
}
