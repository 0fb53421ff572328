package com.selnotro.atwork.infrastructure.model.voip;

/** How a voice/video call ended. */
public enum VoipStatus {
    SUCCESS, FAILED, CANCELED
}
