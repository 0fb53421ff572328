package com.selnotro.atwork.modules.chat.detail;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ParentChatMessage;

/**
 * The screen of a file message, shown over the chat: the file, its transfer and what can be done
 * with it.
 */
public class ChatFileStatusFragment extends DialogFragment {

    private String sessionId;

    private FileChatMessage fileMessage;

    private ParentChatMessage parentMessage;

    public void setData(String sessionId, FileChatMessage fileMessage, ParentChatMessage parentMessage) {
        this.sessionId = sessionId;
        this.fileMessage = fileMessage;
        this.parentMessage = parentMessage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }
}
