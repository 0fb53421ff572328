package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;

/** The retry of an attachment whose upload failed. */
public interface BingAttachmentListener {

    void onReupload(BingAttachment attachment);
}
