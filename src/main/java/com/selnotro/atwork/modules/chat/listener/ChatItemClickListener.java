package com.selnotro.atwork.modules.chat.listener;

import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.model.voip.MeetingInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPost;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageGroupChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/** Taps on the rows of a chat. */
public interface ChatItemClickListener {

    void onAvatarClick(String userId, String domainId);

    void onAvatarLongClick(String userId, String domainId);

    /** A tap anywhere on a row. */
    void onItemViewClick();

    /** viewId tells the row apart, so a second tap on the same row reads as a double tap. */
    void onTextClick(TextChatMessage message, String viewId);

    void onImageMessageClick(ImageChatMessage message);

    void onFileMessageClick(FileChatMessage message);

    void onImageGroupClick(ImageGroupChatMessage message);

    void onMicroVideoClick(MicroVideoChatMessage message);

    /** A call record. */
    void onChatItemClick(ChatItemInfo message);

    /** A voice or burn message, read through the chat's confirm step. */
    void onMessageClick(PostMessage message);

    void onMultiPartClick(MultiPartChatMessage message);

    void onBingClick(BingPost bing);

    void onMeetingClick(MeetingInfo meeting);

    void onRedEnvelopeClick(RedEnvelopeChatMessage message);
}
