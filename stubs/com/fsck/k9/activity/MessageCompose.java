/*
 * Stand-in for the K-9 mail client's compose screen (a host program not rebuilt here): it shows
 * the account the mail goes from and the attached file; no mail leaves the device.
 */
package com.fsck.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fsck.k9.m;

public class MessageCompose extends Activity {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_ATTACHMENT_NAME = "attachment_name";
    public static final String EXTRA_ATTACHMENT = "attachment";

    public static Intent actionCompose(Context context, String accountUuid, String attachmentName, String attachment) {
        return new Intent(context, MessageCompose.class).putExtra(EXTRA_ACCOUNT, accountUuid)
                .putExtra(EXTRA_ATTACHMENT_NAME, attachmentName).putExtra(EXTRA_ATTACHMENT, attachment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(m.fd(this).kK(getIntent().getStringExtra(EXTRA_ACCOUNT)).getName() + "\n"
                + getIntent().getStringExtra(EXTRA_ATTACHMENT_NAME));
        setContentView(view);
    }
}
