package com.selnotro.atwork.infrastructure.model.setting;

/** What a setting is kept for. */
public enum SettingScope {
    DISCUSSION
}
