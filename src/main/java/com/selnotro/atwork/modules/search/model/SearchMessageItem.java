/*
 * Represents a message found by search as a list item. The id is the message id, the info is the
 * message text, and the title and avatar come from its chat session, which must be set before they
 * are read. The pinyin title is simply the session name, so pinyin matching compares against the
 * same text as the title.
 */
package com.selnotro.atwork.modules.search.model;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A message found by a search, in its chat session.
 */
public class SearchMessageItem implements ShowListItem {

    public ChatSession session;

    public String msgId;

    public String content;

    /**
     * Selection is kept only on this object and is not tied to the session or message.
     */
    private boolean mSelect;

    @Override
    public String getId() {
        return msgId;
    }

    @Override
    public String getTitle() {
        return session.name;
    }

    @Override
    public String getTitlePinyin() {
        return session.name;
    }

    @Override
    public String getInfo() {
        return content;
    }

    @Override
    public String getAvatar() {
        return session.avatar;
    }

    @Override
    public String getDomainId() {
        // No domain is recorded for a message result.
        return null;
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
