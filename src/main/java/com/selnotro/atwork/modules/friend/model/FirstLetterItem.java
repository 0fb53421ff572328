/*
 * A header row that uses its letter as id, title and sort key. It has no info, avatar or domain,
 * and it can't be picked: select does nothing and isSelect is always false.
 */
package com.selnotro.atwork.modules.friend.model;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * The header of a letter's section in the friends list.
 */
public class FirstLetterItem implements ShowListItem {

    public String letter;

    public FirstLetterItem(String letter) {
        this.letter = letter;
    }

    @Override
    public String getId() {
        return letter;
    }

    @Override
    public String getTitle() {
        return letter;
    }

    @Override
    public String getTitlePinyin() {
        return letter;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getDomainId() {
        return null;
    }

    @Override
    public void select(boolean select) {
    }

    @Override
    public boolean isSelect() {
        return false;
    }
}
