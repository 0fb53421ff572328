package com.selnotro.atwork.infrastructure.model.setting;

/** Which setting it is. */
public enum SettingKey {
    /** Only the owner may add members. */
    ONLY_OWNER_ADD
}
