package com.selnotro.atwork.infrastructure.model.setting;

/**
 * One switch kept for a discussion (or another scope): 1 on, 0 off.
 */
public class ConfigSetting {

    public String mSourceId;

    public SettingScope mScope;

    public SettingKey mKey;

    public int mValue;

    public ConfigSetting(String sourceId, SettingScope scope, SettingKey key) {
        mSourceId = sourceId;
        mScope = scope;
        mKey = key;
    }

    public boolean isOpen() {
        return 1 == mValue;
    }
}
