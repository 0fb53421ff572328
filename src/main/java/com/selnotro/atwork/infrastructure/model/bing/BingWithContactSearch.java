/*
 * A contact with a count of the bings a search found for it, shown as a ShowListItem.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A contact a search found bings with, and how many.
 */
public class BingWithContactSearch implements ShowListItem {

    public String mUserId;

    public String mDomainId;

    public int mCount;

    private boolean mSelect;

    @Override
    public String getId() {
        // The item is keyed by the contact's user id.
        return mUserId;
    }

    @Override
    public String getTitle() {
        // No title of its own; this and the pinyin, info and avatar getters all return null.
        return null;
    }

    @Override
    public String getTitlePinyin() {
        return null;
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
        return mDomainId;
    }

    @Override
    public void select(boolean select) {
        mSelect = select;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }
}
