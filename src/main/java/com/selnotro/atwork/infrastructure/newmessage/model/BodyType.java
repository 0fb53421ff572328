package com.selnotro.atwork.infrastructure.newmessage.model;

/**
 * The kind of content a chat message carries.
 */
public enum BodyType {
    Text, Voice, Share
}
