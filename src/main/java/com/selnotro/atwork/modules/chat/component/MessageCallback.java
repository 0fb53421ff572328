/*
 * Callback interface that receives one PostMessage through onMessage.
 */
package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;

public interface MessageCallback {
    void onMessage(PostMessage message);
}
