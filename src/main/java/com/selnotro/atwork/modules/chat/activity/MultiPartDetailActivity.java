package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultiPartChatMessage;
import com.selnotro.atwork.support.AtworkBaseActivity;

/**
 * The messages of a merged forward, one under the other.
 */
public class MultiPartDetailActivity extends AtworkBaseActivity {

    public static final String DATA_MESSAGE = "DATA_MESSAGE";

    public static Intent newIntent(Context context, MultiPartChatMessage message) {
        return new Intent(context, MultiPartDetailActivity.class).putExtra(DATA_MESSAGE, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
