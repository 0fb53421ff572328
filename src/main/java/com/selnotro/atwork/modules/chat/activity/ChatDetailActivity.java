package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.selnotro.atwork.R;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.modules.chat.service.ChatSessionHelper;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

/**
 * The chat of one session. For now it shows the session's name; the chat itself (the first
 * commit's ChatDetailFragment) is not in the build yet.
 */
public class ChatDetailActivity extends AtworkBaseActivity {

    public static final String DATA_IDENTIFIER = "identifier";

    public static final String DATA_MESSAGE_ID = "message_id";

    /** Burn-after-reading mode of the open chat. */
    public static boolean burnMode;
    private static final String DATA_MESSAGES = "messages";

    /** The peer whose chat shows now, or null. */
    public static String sCurrentChatId;

    public static Intent createIntent(Context context, String identifier) {
        return new Intent(context, ChatDetailActivity.class).putExtra(DATA_IDENTIFIER, identifier);
    }

    /** The chat, which sends the messages as it opens. */
    /** The chat of the session, opened at the message. */
    public static Intent getMessageIntent(Context context, String identifier, String msgId) {
        return createIntent(context, identifier).putExtra(DATA_MESSAGE_ID, msgId);
    }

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

    /** The status bar of burn mode: the chat's dark colour. */
    public void changeStatusBar() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.burn_mode_chat_bg));
    }

    /** The app's own status bar again. */
    public void restoreStatusBar() {
        StatusBarUtils.applyStatusBar(this);
    }
}
