package com.selnotro.atwork.modules.chat.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.model.ChatSession;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The settings of a chat, opened from the chat screen's title bar.
 */
public class ChatInfoActivity extends SingleFragmentActivity {

    public static Intent getIntent(ChatSession session) {
        Intent intent = new Intent(AtworkApplication.baseContext, ChatInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DATA_SESSION", session);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new Fragment();
    }
}
