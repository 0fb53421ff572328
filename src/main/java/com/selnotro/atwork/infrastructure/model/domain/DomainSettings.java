package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The settings of the app's domain: whether users may change their nickname, and the page that
 * introduces the app to friends (none: the app asks the server for its share link).
 */
public class DomainSettings {

    private static DomainSettings sInstance = new DomainSettings();

    @SerializedName("nickname_editable")
    public boolean nicknameEditable = true;

    @SerializedName("intro_url")
    public String introUrl;

    public static DomainSettings getInstance() {
        return sInstance;
    }

    public boolean isNicknameEditable() {
        return nicknameEditable;
    }
}
