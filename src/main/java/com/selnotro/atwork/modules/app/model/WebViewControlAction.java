/*
 * Carries the settings for a web view screen: the url, its title, the article to share and four
 * title-bar switches. newAction starts one, and each setter returns the same object so calls
 * chain. Because it is Serializable, the filled object can go into an intent as one extra.
 */
package com.selnotro.atwork.modules.app.model;

import java.io.Serializable;

/**
 * What a web view screen is asked to show: the url, its title and which title-bar parts it offers.
 */
public class WebViewControlAction implements Serializable {

    public String mUrl;

    public String mTitle;

    /**
     * Share, menu and toolbar are on unless turned off; mShowMore is off unless turned on.
     */
    public boolean mNeedShare = true;

    public boolean mShowMenu = true;

    public boolean mShowToolbar = true;

    public boolean mShowMore;

    /** The article a shared page is sent as. */
    public com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle mArticleItem;

    public static WebViewControlAction newAction() {
        return new WebViewControlAction();
    }

    public WebViewControlAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public WebViewControlAction setArticleItem(com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatArticle article) {
        mArticleItem = article;
        return this;
    }

    public WebViewControlAction setTitle(String title) {
        mTitle = title;
        return this;
    }

    public WebViewControlAction setNeedShare(boolean needShare) {
        mNeedShare = needShare;
        return this;
    }

    public WebViewControlAction setShowMenu(boolean showMenu) {
        mShowMenu = showMenu;
        return this;
    }

    public WebViewControlAction setShowToolbar(boolean showToolbar) {
        mShowToolbar = showToolbar;
        return this;
    }

    public WebViewControlAction setShowMore(boolean showMore) {
        mShowMore = showMore;
        return this;
    }
}
