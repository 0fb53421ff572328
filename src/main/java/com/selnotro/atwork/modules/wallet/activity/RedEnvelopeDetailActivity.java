/*
 * Opens the red envelope detail screen, hosted as one RedEnvelopeDetailFragment. newIntent puts
 * the chat message as a serializable extra under DATA_RED_ENVELOPE, the key the fragment reads
 * from its arguments to find the envelope id.
 */
package com.selnotro.atwork.modules.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.wallet.dialog.RedEnvelopeDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * Who grabbed what from a red envelope.
 */
public class RedEnvelopeDetailActivity extends SingleFragmentActivity {

    /**
     * The fragment reads its arguments under this same key, so both sides must use this constant.
     */
    public static final String DATA_RED_ENVELOPE = "DATA_RED_ENVELOPE";

    public static Intent newIntent(Context context, RedEnvelopeChatMessage message) {
        return new Intent(context, RedEnvelopeDetailActivity.class).putExtra(DATA_RED_ENVELOPE, message);
    }

    @Override
    protected Fragment createFragment() {
        return new RedEnvelopeDetailFragment();
    }
}
