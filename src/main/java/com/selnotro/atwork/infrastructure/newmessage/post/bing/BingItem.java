package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/** A hyperlink or an attachment of a Bing: a title line and a content line in the media list. */
public abstract class BingItem {

    public abstract String getTitle();

    public abstract String getContent();
}
