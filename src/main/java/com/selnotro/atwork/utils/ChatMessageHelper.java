package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatSendState;
import com.selnotro.atwork.infrastructure.newmessage.model.MessageSource;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.type.ChatSendType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/** Messages seen from the login user's side. */
public class ChatMessageHelper {

    /**
     * Whom the message's chat is with: its discussion, or the other user of a one-to-one chat
     * (mUserId is the chat's identifier).
     */
    public static User getChatUser(PostMessage message) {
        boolean own = LoginUserInfo.getInstance().getLoginUserId(AtworkApplication.appContext).equals(message.from);
        User user = new User();
        boolean toChat = MessageSource.Discussion == message.mToType || own;
        user.mUserId = toChat ? message.to : message.from;
        user.mDomainId = toChat ? message.mToDomain : message.mFromDomain;
        return user;
    }

    /** A message fetched from the server's history was sent; own ones show as the sender's. */
    public static void handleMessage(Context context, PostMessage message, boolean notify) {
        message.chatStatus = ChatSendState.Sended;
        if (message instanceof ChatPostMessage) {
            ((ChatPostMessage) message).chatSendType = LoginUserInfo.getInstance().getLoginUserId(context).equals(message.from)
                    ? ChatSendType.SENDER : ChatSendType.RECEIVER;
        }
    }
}
