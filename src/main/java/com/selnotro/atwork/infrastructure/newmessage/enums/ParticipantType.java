package com.selnotro.atwork.infrastructure.newmessage.enums;

/**
 * Who sends or receives a message: a user, a discussion (group chat) or an app.
 */
public enum ParticipantType {
    User, Discussion, App
}
