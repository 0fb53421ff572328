package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.selnotro.atwork.R;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.detail.ChatDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;
import com.selnotro.atwork.utils.statusbar.StatusBarUtils;

/**
 * The chat of one session: hosts ChatDetailFragment, whose arguments are this screen's extras
 * (the session's identifier, the message to open at, the messages to send as it opens, and
 * "return_back").
 */
public class ChatDetailActivity extends SingleFragmentActivity {

    public static final String DATA_IDENTIFIER = "Identifier";

    public static final String DATA_MESSAGE_ID = "to_fixed_message_id";

    /** Burn-after-reading mode of the open chat. */
    public static boolean burnMode;
    private static final String DATA_MESSAGES = "WAITING_FOR_SEND_MESSAGES";

    /** The peer whose chat shows now, or null. */
    public static String sCurrentChatId;

    public static Intent createIntent(Context context, String identifier) {
        return new Intent(context, ChatDetailActivity.class).putExtra(DATA_IDENTIFIER, identifier);
    }

    /** The chat of the session, opened at the message. */
    public static Intent getMessageIntent(Context context, String identifier, String msgId) {
        return createIntent(context, identifier).putExtra(DATA_MESSAGE_ID, msgId);
    }

    /** The chat, which sends the messages as it opens. */
    public static Intent getIntentWithMessages(Context context, String identifier, List<ChatPostMessage> messages) {
        return createIntent(context, identifier).putExtra(DATA_MESSAGES, (Serializable) new ArrayList<>(messages));
    }

    @Override
    protected Fragment createFragment() {
        return new ChatDetailFragment();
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
