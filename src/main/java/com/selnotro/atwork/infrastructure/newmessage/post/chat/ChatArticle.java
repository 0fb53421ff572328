package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import java.io.Serializable;

/** An article card: a shared link or a business card. */
public class ChatArticle implements Serializable {

    public String title;
    public String summary;
    public String url;
    public String mCoverUrl;
    public String coverMediaId;
    public long createTime;
}
