package com.selnotro.atwork.infrastructure.config;

/** The calls' editions: over the RTC engine, or QSY (whose voice calls also need the camera). */
public enum VoipEdition {
    AGORA, QSY
}
