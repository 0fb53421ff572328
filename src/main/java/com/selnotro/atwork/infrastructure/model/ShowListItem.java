package com.selnotro.atwork.infrastructure.model;

/**
 * An item of the contact lists and pickers: a user, an employee, a discussion...
 */
public interface ShowListItem {

    String getId();

    String getTitle();

    /** The name a receiver list shows. */
    default String getParticipantTitle() {
        return getTitle();
    }

    String getTitlePinyin();

    String getInfo();

    String getAvatar();

    String getDomainId();

    void select(boolean select);

    boolean isSelect();
}
