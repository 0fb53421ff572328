package com.selnotro.atwork.infrastructure.newmessage.model;

/**
 * The kind of content a message carries.
 */
public enum MessageType {
    Text, Image, Voice, File, Video, Share, Event, RedEnvelope, Notice, System, Article, Multipart, Meeting, Voip,
    Bing, AudioMeeting, Template, RedEnvelopeRollback
}
