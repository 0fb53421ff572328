package com.selnotro.atwork.infrastructure.model.domain;

/**
 * The settings of the login user's domain: whether users may change their nickname, and the page
 * that introduces the app to friends (none: the app asks the server for its share link).
 */
public class DomainSettings {

    private static final DomainSettings sInstance = new DomainSettings();

    public boolean nicknameEditable = true;

    public String introUrl;

    public static DomainSettings getInstance() {
        return sInstance;
    }

    public boolean isNicknameEditable() {
        return nicknameEditable;
    }

    /** The page a text message invites people to. */
    public String mInviteUrl;
}
