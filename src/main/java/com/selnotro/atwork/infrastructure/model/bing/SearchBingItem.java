/*
 * One search result for a bing, holding its id, title, sender, contact and time, and shown through
 * ShowListItem with selection kept in mSelect.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A bing (urgent message) found by a search: its sender, the contact it went to, and when.
 */
public class SearchBingItem implements ShowListItem {

    public String mBingId;

    public String mTitle;

    public String mUserId;

    public String mDomainId;

    public String mContactId;

    public long mTime;

    private boolean mSelect;

    public String getBingId() {
        return mBingId;
    }

    public String getContactId() {
        return mContactId;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public String getId() {
        // The list id is the sender's user id, not the bing id; two hits from one sender share it,
        // so use getBingId to tell them apart.
        return mUserId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getTitlePinyin() {
        // The title doubles as the sort text.
        return mTitle;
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
