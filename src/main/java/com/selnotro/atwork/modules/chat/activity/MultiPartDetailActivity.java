/*
 * Shows a merged-forward message. The title bar gets the title from MultipartMessageHelper, and
 * the message content is split into lines, each line one row of a plain list. The back button
 * closes the screen.
 */
package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.modules.chat.voice.MultipartMessageHelper;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The messages of a merged forward, one under the other, under the title its row shows.
 */
public class MultiPartDetailActivity extends AtworkBaseActivity {

    /**
     * Public key; `newIntent` stores the merged message under it.
     */
    public static final String DATA_MESSAGE = "DATA_MESSAGE";

    public static Intent newIntent(Context context, MultiPartChatMessage message) {
        return new Intent(context, MultiPartDetailActivity.class).putExtra(DATA_MESSAGE, message);
    }

    /**
     * A content of "a\nb" gives two rows, "a" and "b". A null content gives an empty list rather
     * than a failure.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_part_detail);
        // The cast relies on the intent having been built by `newIntent`.
        MultiPartChatMessage message = (MultiPartChatMessage) getIntent().getSerializableExtra(DATA_MESSAGE);
        ((TextView) findViewById(R.id.title_bar_common_title)).setText(MultipartMessageHelper.getTitle(message));
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        // mContent holds the forwarded messages a line each.
        String[] lines = null == message.mContent ? new String[0] : message.mContent.split("\n");
        ((ListView) findViewById(R.id.lv_multipart_messages)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
