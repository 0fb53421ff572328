package com.selnotro.atwork.modules.voip.model;

/** The layout the call screen shows: an incoming call, or a voice or video call of two or more. */
public enum CallType {
    RECEIVE_CALL, AUDIO_P2P, AUDIO_GROUP, VIDEO_P2P, VIDEO_GROUP
}
