package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.PostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.voice.ChatMessageFormatter;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * A message on its own screen: a text in large type, or a voice's length (its speech-to-text
 * service is not in this build).
 */
public class MsgContentDetailActivity extends AtworkBaseActivity {

    private static final String DATA_MESSAGE = "DATA_MESSAGE";

    public static Intent newIntent(Context context, TextChatMessage message) {
        return new Intent(context, MsgContentDetailActivity.class).putExtra(DATA_MESSAGE, message);
    }

    public static Intent getIntent(Context context, VoiceChatMessage message) {
        return new Intent(context, MsgContentDetailActivity.class).putExtra(DATA_MESSAGE, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PostMessage message = (PostMessage) getIntent().getSerializableExtra(DATA_MESSAGE);
        TextView content = new TextView(this);
        content.setId(R.id.msg_content_detail_text);
        content.setTextIsSelectable(true);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (message instanceof TextChatMessage) {
            content.setText(ChatMessageFormatter.getShowText((TextChatMessage) message));
        } else if (message instanceof VoiceChatMessage) {
            content.setText(getString(R.string.voice_message_length, ((VoiceChatMessage) message).duration));
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }
}
