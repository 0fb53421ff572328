package com.selnotro.atwork.infrastructure.model.voip;

/** A voice call, or a video call (which also carries voice). */
public enum VoipType {
    VOICE, VIDEO
}
