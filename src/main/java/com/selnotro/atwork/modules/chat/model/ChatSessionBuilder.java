/*
 * A mutable holder with chained setters, each of which returns this, plus three factories that
 * fill it from a User, a Discussion or an App. Any field a factory does not set stays null.
 */
package com.selnotro.atwork.modules.chat.model;

import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * What a session is opened with: its type, its peer's id, name and domain, and the org.
 */
public class ChatSessionBuilder {

    public SessionType type;
    public String identifier;
    public String name;
    public String avatar;
    public String domainId;
    public String orgId;

    /**
     * Returns an empty builder in which every field, including type, is null.
     */
    public static ChatSessionBuilder newBuilder() {
        return new ChatSessionBuilder();
    }

    /**
     * Leaves orgId null, since a user supplies no org here.
     */
    public static ChatSessionBuilder create(SessionType type, User user) {
        return newBuilder().setType(type).setIdentifier(user.mUserId).setName(user.getShowName())
                .setAvatar(user.mAvatar).setDomainId(user.mDomainId);
    }

    /**
     * The only factory that sets both domainId and orgId.
     */
    public static ChatSessionBuilder create(SessionType type, Discussion discussion) {
        return newBuilder().setType(type).setIdentifier(discussion.mDiscussionId).setName(discussion.mName)
                .setAvatar(discussion.mAvatar).setDomainId(discussion.mDomainId).setOrgId(discussion.mOrgId);
    }

    /**
     * Leaves domainId null; the name comes from the app's title and the avatar from its icon.
     */
    public static ChatSessionBuilder create(SessionType type, App app) {
        return newBuilder().setType(type).setIdentifier(app.mAppId).setName(app.mTitle).setAvatar(app.mIcon).setOrgId(app.mOrgId);
    }

    public ChatSessionBuilder setType(SessionType type) {
        this.type = type;
        return this;
    }

    public ChatSessionBuilder setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public ChatSessionBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ChatSessionBuilder setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public ChatSessionBuilder setDomainId(String domainId) {
        this.domainId = domainId;
        return this;
    }

    public ChatSessionBuilder setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }
}
