package com.selnotro.atwork.infrastructure.model.domain;

/**
 * The settings of the login user's domain.
 */
public class DomainSettings {

    /** The page a text message invites people to. */
    public String mInviteUrl;
}
