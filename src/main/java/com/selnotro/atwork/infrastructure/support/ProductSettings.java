package com.selnotro.atwork.infrastructure.support;

/**
 * What this build of the product shows.
 */
public enum ProductSettings {
    INSTANCE;

    /** Profiles show the member's gender. */
    public boolean showGender = true;
}
