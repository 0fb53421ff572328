package com.selnotro.atwork.infrastructure.model.domain;

/**
 * A feature switch of the app's settings.
 */
public enum SwitchState {
    ENABLED,
    DISABLED
}
