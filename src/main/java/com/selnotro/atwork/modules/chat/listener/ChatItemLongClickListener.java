/*
 * Declares one callback for each kind of row, and each takes that row's message type. Plain text
 * rows and generic posts both arrive as PostMessage, while two callbacks take chat item models
 * instead of post messages.
 */
package com.selnotro.atwork.modules.chat.listener;

import com.selnotro.atwork.infrastructure.model.chat.ChatItemInfo;
import com.selnotro.atwork.infrastructure.model.chat.ChatItemMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AttachmentChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.BusinessCardMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/** Long presses on the rows of a chat, which open the message's menu. */
public interface ChatItemLongClickListener {

    /**
     * Takes a PostMessage, not a TextChatMessage, so an implementation must check the concrete
     * type itself.
     */
    void onTextLongClick(PostMessage message);

    void onFileLongClick(FileChatMessage message);

    void onImageLongClick(ImageChatMessage message);

    void onVoiceLongClick(VoiceChatMessage message);

    void onShareLongClick(BusinessCardMessage message);

    void onMicroVideoLongClick(MicroVideoChatMessage message);

    /**
     * Takes a ChatItemInfo, the same type that ChatItemClickListener.onChatItemClick receives.
     */
    void onVoipLongClick(ChatItemInfo message);

    void onMessageLongClick(PostMessage message);

    void onAttachmentLongClick(AttachmentChatMessage message);

    void onBingLongClick(BingPostMessage message);

    /**
     * Takes a ChatItemMessage, unlike onVoipLongClick, which takes a ChatItemInfo.
     */
    void onChatItemLongClick(ChatItemMessage message);

    void onRedEnvelopeLongClick(RedEnvelopeChatMessage message);
}
