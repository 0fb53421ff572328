/*
 * Stand-in for the K-9 mail client that the app bundles as its mail "local app": a host program
 * that is not rebuilt here. This screen stands where the mail client's message list would open; it
 * shows the mail title and an empty inbox.
 */
package com.fsck.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class MessageList extends Activity {

    public static final String EXTRA_TITLE = "title";

    public static Intent actionDisplayInbox(Context context, String title) {
        return new Intent(context, MessageList.class).putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra(EXTRA_TITLE));
        setContentView(view);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }
}
