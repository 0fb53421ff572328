package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.service.ChatSessionHelper;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The chat of one session. For now it shows the session's name; the chat itself (the first
 * commit's ChatDetailFragment) is not in the build yet.
 */
public class ChatDetailActivity extends AtworkBaseActivity {

    public static final String DATA_IDENTIFIER = "identifier";

    private static final String DATA_MESSAGES = "messages";

    /** The peer whose chat shows now, or null. */
    public static String sCurrentChatId;

    public static Intent createIntent(Context context, String identifier) {
        return new Intent(context, ChatDetailActivity.class).putExtra(DATA_IDENTIFIER, identifier);
    }

    /** The chat, which sends the messages as it opens. */
    public static Intent getIntentWithMessages(Context context, String identifier, List<ChatPostMessage> messages) {
        return createIntent(context, identifier).putExtra(DATA_MESSAGES, (Serializable) new ArrayList<>(messages));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String identifier = getIntent().getStringExtra(DATA_IDENTIFIER);
        ChatSession session = ChatSessionManager.getInstance().getSession(identifier, null);
        TextView title = new TextView(this);
        title.setText(null == session ? identifier : session.name);
        setContentView(title);
        List<ChatPostMessage> messages = (List<ChatPostMessage>) getIntent().getSerializableExtra(DATA_MESSAGES);
        if (null != messages && null != session && null == savedInstanceState) {
            for (ChatPostMessage message : messages) {
                ChatSessionHelper.sendMessage(this, message, session, result -> {
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrentChatId = getIntent().getStringExtra(DATA_IDENTIFIER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sCurrentChatId = null;
    }
}
