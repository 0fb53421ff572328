/*
 * Hosts MsgContentDetailFragment to show one text or voice message, passed in under
 * `DATA_MESSAGE`. `newIntent` and `getIntent` differ only in the message type they accept.
 */
package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.detail.MsgContentDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * A message on its own screen (MsgContentDetailFragment): a text's full text, a voice's words.
 */
public class MsgContentDetailActivity extends SingleFragmentActivity {

    /**
     * Both intent builders store their message under this one key, whatever its type.
     */
    private static final String DATA_MESSAGE = "DATA_MESSAGE";

    public static Intent newIntent(Context context, TextChatMessage message) {
        return new Intent(context, MsgContentDetailActivity.class).putExtra(DATA_MESSAGE, message);
    }

    /**
     * Same extra as `newIntent`; only the accepted message type differs.
     */
    public static Intent getIntent(Context context, VoiceChatMessage message) {
        return new Intent(context, MsgContentDetailActivity.class).putExtra(DATA_MESSAGE, message);
    }

    @Override
    protected Fragment createFragment() {
        return new MsgContentDetailFragment();
    }
}
