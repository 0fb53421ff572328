package com.selnotro.atwork.infrastructure.model;

import java.io.Serializable;

/**
 * An item of the contact lists and pickers: a user, an employee, a discussion...
 */
public interface ShowListItem extends Serializable {

    String getId();

    String getTitle();

    String getTitlePinyin();

    String getInfo();

    String getAvatar();

    String getDomainId();

    void select(boolean select);

    boolean isSelect();
}
