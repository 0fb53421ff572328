package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;

/** A tap on a row of a bing's media list: a link, a file at hand, or one to fetch first. */
public interface BingMediaActionListener {

    void onHyperlinkClick(BingHyperlink hyperlink);

    void openAttachment(BingAttachment attachment);

    void downloadAttachment(BingAttachment attachment);
}
