package com.selnotro.atwork.manager.model;

import android.widget.TextView;

/** What a chat row asks to show of a sender: whose name goes into which view. */
public class ChatAvatarRequest {

    public String mDiscussionId;
    public String mUserId;
    public String mDomainId;
    public TextView mTextView;
    public String mContactId;
    /** Where the name goes in the text shown ("%s"), or null for the name alone. */
    public String mFormat;

    public String mOrgId;

    public static ChatAvatarRequest newRequest() {
        return new ChatAvatarRequest();
    }

    public ChatAvatarRequest setDiscussionId(String discussionId) {
        mDiscussionId = discussionId;
        return this;
    }

    public ChatAvatarRequest setUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public ChatAvatarRequest setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public ChatAvatarRequest setContactId(String contactId) {
        mContactId = contactId;
        return this;
    }

    public ChatAvatarRequest setFormat(String format) {
        mFormat = format;
        return this;
    }

    public ChatAvatarRequest setOrgId(String orgId) {
        mOrgId = orgId;
        return this;
    }

    /** The bing whose sender or receivers are named. */
    public String mBingId;

    public ChatAvatarRequest setBingId(String bingId) {
        mBingId = bingId;
        return this;
    }

    public ChatAvatarRequest setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }
}
