package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.selnotro.atwork.R;

import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.modules.chat.manager.ChatSessionManager;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.utils.statusbar.StatusBarUtil;

/**
 * The chat of one session. For now it shows the session's name; the chat itself (the first
 * commit's ChatDetailFragment) is not in the build yet.
 */
public class ChatDetailActivity extends AtworkBaseActivity {

    public static final String DATA_IDENTIFIER = "identifier";

    /** Burn-after-reading mode of the open chat. */
    public static boolean burnMode;

    public static Intent createIntent(Context context, String identifier) {
        return new Intent(context, ChatDetailActivity.class).putExtra(DATA_IDENTIFIER, identifier);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String identifier = getIntent().getStringExtra(DATA_IDENTIFIER);
        ChatSession session = ChatSessionManager.getInstance().getSession(identifier, null);
        TextView title = new TextView(this);
        title.setText(null == session ? identifier : session.name);
        setContentView(title);
    }

    /** The status bar of burn mode: the chat's dark colour. */
    public void changeStatusBar() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.burn_mode_chat_bg));
    }

    /** The app's own status bar again. */
    public void restoreStatusBar() {
        StatusBarUtil.applyStatusBar(this);
    }
}
