/*
 * Hosts DiscussionQrcodeFragment for one discussion, which is passed in under the
 * `data_discussion` extra.
 */
package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.chat.detail.DiscussionQrcodeFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/**
 * The join QR code of a discussion.
 */
public class DiscussionQrcodeActivity extends SingleFragmentActivity {

    /**
     * The discussion is put into the intent under `data_discussion`; this key is the only link to
     * the hosted fragment.
     */
    public static Intent newIntent(Context context, Discussion discussion) {
        return new Intent(context, DiscussionQrcodeActivity.class).putExtra("data_discussion", discussion);
    }

    @Override
    protected Fragment createFragment() {
        return new DiscussionQrcodeFragment();
    }
}
