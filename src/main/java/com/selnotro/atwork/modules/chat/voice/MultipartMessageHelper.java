package com.selnotro.atwork.modules.chat.voice;

import android.text.TextUtils;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;

/** The title of a merged forward: whose chat it holds. */
public class MultipartMessageHelper {

    public static String getTitle(MultiPartChatMessage message) {
        if (null == message.mTitleNames || message.mTitleNames.isEmpty()) {
            return AtworkApplication.getResourceString(R.string.multipart_title_unknown);
        }
        return AtworkApplication.getResourceString(R.string.multipart_title, TextUtils.join(", ", message.mTitleNames));
    }
}
